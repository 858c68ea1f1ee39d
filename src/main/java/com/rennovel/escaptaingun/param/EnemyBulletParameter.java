/*
 * A single reusable argument object for spawning an enemy bullet, holding position, speed,
 * acceleration, rotation speed, weapon and texture region. getInstance resets every field before
 * returning it, and the setters chain.
 */
package com.rennovel.escaptaingun.param;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.rennovel.escaptaingun.weapon.EnemyWeapon;

public class EnemyBulletParameter {

	public Vector3 position;
	public Vector2 accel;
	public Vector2 speedDirect;
	public float rotateSpeed = -1;
	public EnemyWeapon weapon;
	public TextureRegion region;
	private static EnemyBulletParameter instance;

	/**
	 * The same object is returned on each call, so a later getInstance wipes any values an earlier
	 * caller set.
	 */
	public static final EnemyBulletParameter getInstance() {
		if (instance == null) {
			instance = new EnemyBulletParameter();
		}
		return instance.reset();
	}

	private EnemyBulletParameter() {
		position = new Vector3();
		speedDirect = new Vector2();
		accel = new Vector2();
	}

	/**
	 * The three vectors are zeroed in place rather than reallocated, so the objects themselves are
	 * kept. rotateSpeed goes back to its initial -1.
	 */
	public EnemyBulletParameter reset() {
		weapon = null;
		position.set(0, 0, 0);
		speedDirect.set(0, 0);
		accel.set(0, 0);
		region = null;
		rotateSpeed = -1;
		return this;
	}

	public EnemyBulletParameter setType(EnemyWeapon enemyWeapon) {
		weapon = enemyWeapon;
		return this;
	}

	public EnemyBulletParameter setPosition(float x, float y, float z) {
		position.set(x, y, z);
		return this;
	}

	public EnemyBulletParameter setPosition(Vector3 pPosition) {
		position.set(pPosition);
		return this;
	}
}
