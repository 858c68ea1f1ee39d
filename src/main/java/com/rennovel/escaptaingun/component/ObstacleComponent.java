package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.Items;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;

/**
 * Pooled component describing an obstacle: its health, damage, fade, a destroy particle and scale,
 * a name, a removal flag and the items it holds.
 */
public class ObstacleComponent extends GameComponent {
	public float health;
	public boolean avoidBullet = false;
	public TypeObstacle type;
	public GameAsset.ParticleName destroyParticle;
	public float destroyScale = 1f;
	public int dam;
	public int fade;
	public TypeEnum.ObstacleName name;
	public boolean autoRemove = true;
	public Array<Items> items = new Array<>();

	public static enum TypeObstacle {
		Small, Medium, Big;
	}

	@Override
	public void reset() {
		super.reset();
		health = 0;
		fade = 0;
		items.clear();
		avoidBullet = false;
		destroyParticle = null;
		destroyScale = 1f;
		name = null;
		// After reset, dam is 1 rather than 0, so a reused component deals one damage unless it is
		// set again.
		dam = 1;
		autoRemove = true;
	}

}
