/*
 * A single reusable argument object for spawning a player bullet. getInstance resets it, and the
 * chained setters fill in position, the cordinate vector and the weapon.
 */
package com.rennovel.escaptaingun.param;

import com.badlogic.gdx.math.Vector3;
import com.rennovel.escaptaingun.weapon.Weapon;

public class AliveBulletParameter {

	public Vector3 position;
	public Vector3 cordinate;

	public Weapon weapon;
	
	private static AliveBulletParameter instance;
	
	/**
	 * Every call returns the same object, so a caller must finish using it before anyone calls
	 * getInstance again, or its values are overwritten.
	 */
	public static final AliveBulletParameter getInstance(){
		if(instance==null){
			instance=new AliveBulletParameter();
		}
		return instance.reset();
	}
	private AliveBulletParameter(){
		position = new Vector3();
	}

	/**
	 * Clears weapon and cordinate but leaves position holding its last value.
	 */
	public AliveBulletParameter reset(){

		weapon = null;
		cordinate = null;

		return this;
	}

	public AliveBulletParameter setCordinate(Vector3 pVector3) {
		cordinate = pVector3;
		return this;
	}

	public AliveBulletParameter setWeapon(Weapon pWeapon) {

		weapon = pWeapon;

		return this;
	}

	public AliveBulletParameter setPosition(float x, float y, float z) {
		position.set(x, y, z);
		return this;

	}

	public AliveBulletParameter setPosition(Vector3 pPosition) {
		position.set(pPosition);
		return this;
	}
}
