/*
 * Loads the list of enemy attack styles from a JSON text file and caches it lazily. fetch tells
 * the Json reader the element type of each array, because generic Array fields carry no element
 * type at run time. It then parses the file into a new bag.
 */
package com.rennovel.escaptaingun.weapon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.rennovel.escaptaingun.ProguardInterface;

public class EnemyAttackStyleBag implements ProguardInterface {
	private static EnemyAttackStyleBag instance;

	public Array<EnemyAttackStyle> styles = new Array<>();

	private EnemyAttackStyleBag() {
	}

	/**
	 * The first call parses data/param/attack_style.txt; later calls return that same object.
	 */
	public static EnemyAttackStyleBag getInstance() {
		if (instance == null)
			instance = EnemyAttackStyleBag.fetch();
		return instance;
	}

	public static EnemyAttackStyleBag fetch() {
		Json json = new Json(JsonWriter.OutputType.json);
		json.setElementType(EnemyAttackStyleBag.class, "styles", EnemyAttackStyle.class);
		// Each direction and each acceleration is read as a float array from a nested JSON array,
		// such as [0, -1].
		json.setElementType(EnemyAttackStyle.class, "directs", float[].class);
		json.setElementType(EnemyAttackStyle.class, "accels", float[].class);
		return json.fromJson(EnemyAttackStyleBag.class, Gdx.files.internal("data/param/attack_style.txt").readString());
	}
}
