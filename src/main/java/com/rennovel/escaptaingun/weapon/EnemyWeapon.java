/*
 * Holds one enemy gun's values. The full constructor sets all three fields; the empty one leaves
 * them at null and zero.
 */
package com.rennovel.escaptaingun.weapon;

/**
 * An enemy's gun: the bullet kind, its damage and its speed.
 */
public class EnemyWeapon {
	public EnemyWeaponType typeWeapon;
	public int damage;
	public float speed;

	public enum EnemyWeaponType {
		SKULL, BAT, SNOW, FIREBALL
	}

	public EnemyWeapon() {
	}

	public EnemyWeapon(EnemyWeaponType typeWeapon, int damage, float speed) {
		this.typeWeapon = typeWeapon;
		this.damage = damage;
		this.speed = speed;
	}
}
