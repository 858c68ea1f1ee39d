package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.pool.ParticlePool;

/**
 * Pooled component pairing a particle effect with the name it was pooled under.
 */
public class ParticleComponent extends GameComponent {
	public GameAsset.ParticleName name;
	public ParticleEffect effect;

	@Override
	public void reset() {
		// The effect goes back to ParticlePool only when both the name and the effect are set.
		// Both fields are then cleared, so a second reset frees nothing.
		if (name != null && effect != null)
			ParticlePool.getInstance().free(name, effect);
		effect = null;
		name = null;
		super.reset();
	}

}
