/*
 * A reusable argument object that picks a particle effect or an animation to show at x, y with a
 * scale.
 */
package com.rennovel.escaptaingun.param;

import com.rennovel.escaptaingun.GameAsset;

public class ParticleParam {

	public static enum Type {
		PARTICLE, ANIMATION,
	}

	private static ParticleParam param;
	public GameAsset.ParticleName particle;
	public GameAsset.AnimationName animation;
	public Type type;
	public float x, y;
	public Object userData;
	public float scale;

	public static final ParticleParam getInstance() {

		if (param == null) {
			param = new ParticleParam();
		}

		return param.reset();

	}

	private ParticleParam() {

	}

	/**
	 * Restores scale to 1 and clears particle, type and userData. animation, x and y are left as
	 * they were.
	 */
	private ParticleParam reset() {

		particle = null;
		type = null;
		scale = 1;
		userData = null;

		return this;
	}
}
