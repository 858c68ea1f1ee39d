/*
 * Holds the data for one character gun, filled by Json from the list that WeaponBag reads; each
 * field takes the file's value of the same name.
 */
package com.rennovel.escaptaingun.weapon;

import com.rennovel.escaptaingun.ProguardInterface;

/**
 * A character's gun, read from data/param/weapon.txt. fireRate is the time between shots, range
 * the reach above the character (negative fires always), level the tier of the bullet pattern
 * and name the animation of the Spriter entity "Sung" shown in a weapon box.
 */
public class Weapon implements ProguardInterface {
	public TypeWeapon typeWeapon;
	public String name;
	public float damage;
	public float speed;
	public float fireRate;
	public float range;
	public int level;

	/**
	 * The shop lists the types in this order.
	 */
	public enum TypeWeapon {
		/**
		 * Reordering or inserting a constant changes ordinals, and the shop's itemGroups list is
		 * indexed by ordinal.
		 */
		DAN1THANG, DANNHANH, DANTOA, DANLASER, DANLUA, DANBANG, DANPHAOHOA
	}

	public Weapon() {
	}
}
