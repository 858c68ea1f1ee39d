/*
 * Loads the full weapon list from a JSON text file and caches it lazily. The element type of
 * arrWeapon is set so that each entry becomes a Weapon.
 */
package com.rennovel.escaptaingun.weapon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.rennovel.escaptaingun.ProguardInterface;

public class WeaponBag implements ProguardInterface {
	private static WeaponBag instance;

	/**
	 * The first weapon is the one every character starts with.
	 */
	public Array<Weapon> arrWeapon = new Array<>();

	private WeaponBag() {
	}

	/**
	 * The first call parses data/param/weapon.txt; later calls return that same object.
	 */
	public static WeaponBag getInstance() {
		if (instance == null)
			instance = WeaponBag.fetch();
		return instance;
	}

	/**
	 * Unlike getInstance, fetch parses the file again on every call and returns a new bag.
	 */
	public static WeaponBag fetch() {
		Json json = new Json(JsonWriter.OutputType.json);
		json.setElementType(WeaponBag.class, "arrWeapon", Weapon.class);
		return json.fromJson(WeaponBag.class, Gdx.files.internal("data/param/weapon.txt").readString());
	}
}
