/*
 * Loads one array of weapon types per level from a JSON text file and caches it lazily. fetch
 * tells the Json reader that each element of weapons is a TypeWeapon array, so the enum names in
 * the file become TypeWeapon values.
 */
package com.rennovel.escaptaingun.weapon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.rennovel.escaptaingun.ProguardInterface;

/**
 * The weapon types that boxes may hold, one list per level.
 */
public class LevelWeapon implements ProguardInterface {
	private static LevelWeapon instance;

	public Array<Weapon.TypeWeapon[]> weapons = new Array<>();

	private LevelWeapon() {
	}

	/**
	 * The first call parses data/param/level_weapon.txt; later calls return that same object.
	 */
	public static LevelWeapon getInstance() {
		if (instance == null)
			instance = LevelWeapon.fetch();
		return instance;
	}

	public static LevelWeapon fetch() {
		Json json = new Json(JsonWriter.OutputType.json);
		json.setElementType(LevelWeapon.class, "weapons", Weapon.TypeWeapon[].class);
		// Every call to fetch reads and parses the file again and returns a new object; only
		// getInstance keeps one.
		return json.fromJson(LevelWeapon.class, Gdx.files.internal("data/param/level_weapon.txt").readString());
	}
}
