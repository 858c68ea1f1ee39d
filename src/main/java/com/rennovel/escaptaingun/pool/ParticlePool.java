/*
 * Keeps a pool of ParticleEffect objects for each particle name, each built from the asset loaded
 * for that name. getEffect pops a pooled effect or builds a new one. free pushes an effect back
 * onto its name's list. update steps every effect currently sitting in the lists and restarts any
 * that finished.
 */
package com.rennovel.escaptaingun.pool;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;

import java.util.Collection;
import java.util.HashMap;

public class ParticlePool {

	private static ParticlePool instance;

	public static ParticlePool getInstance() {
		if (instance == null) {
			instance = new ParticlePool();
		}
		return instance;
	}

	private HashMap<GameAsset.ParticleName, Array<ParticleEffect>> effects;
	Collection<Array<ParticleEffect>> clone;

	private ParticlePool() {
		effects = new HashMap<GameAsset.ParticleName, Array<ParticleEffect>>();

	}

	/**
	 * Creates the list for a name on first use, so getEffect and free can index the map without
	 * null checks.
	 */
	private void ensure(GameAsset.ParticleName name) {
		if (!effects.containsKey(name)) {

			Array<ParticleEffect> list = new Array<ParticleEffect>();

			effects.put(name, list);
			// values() is a live view of the map, so lists added later are also seen by update.
			clone = effects.values();
		}
	}

	public ParticleEffect getEffect(GameAsset.ParticleName name) {
		ensure(name);
		Array<ParticleEffect> list = effects.get(name);

		// When the pool is empty, one effect is built from the loaded asset, so the pop below
		// always has an element.
		if (list.size == 0) {
			list.add(new ParticleEffect(GameAsset.getInstance().fetch(name)));
		}
		return list.pop();

	}

	public void free(GameAsset.ParticleName name, ParticleEffect effect) {
		ensure(name);
		effects.get(name).add(effect);
	}

	public void update(float delta) {

		for (Array<ParticleEffect> array : clone) {
			for (ParticleEffect effect : array) {
				// Completed effects are reset so they start over instead of staying finished.
				if (effect.isComplete()) {
					effect.reset();
				}
				effect.update(delta);
				effect.getBoundingBox();

			}
			
		}
	}
}
