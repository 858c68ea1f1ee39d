/*
 * A shared static holder of bullet position, velocity and damage. reset changes nothing, so values
 * carry over between uses.
 */
package com.rennovel.escaptaingun.param;

import com.badlogic.gdx.math.Vector2;

public class BulletParam {

	public static final BulletParam param = new BulletParam();
	public Vector2 position;
	public int damage;

	public Vector2 velocity;

	private BulletParam() {
		position = new Vector2();
		velocity = new Vector2();
	}

	public BulletParam reset() {
		return this;

	}

}
