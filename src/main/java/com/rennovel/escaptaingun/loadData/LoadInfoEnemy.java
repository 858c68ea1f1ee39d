/*
 * Singleton holding the list of enemy stats. On the first getInstance, libGDX Json builds it from
 * data/param/enemy.txt. flush writes the same object as pretty-printed JSON to enemy.txt, a path
 * relative to the working directory.
 */
package com.rennovel.escaptaingun.loadData;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.rennovel.escaptaingun.ProguardInterface;

import java.io.FileWriter;
import java.io.IOException;

public class LoadInfoEnemy implements ProguardInterface {
	private static LoadInfoEnemy instance;
	
	public Array<EnemyInfo> arrEnemy = new Array<>();
	
	private LoadInfoEnemy() {
	}
	
	public static LoadInfoEnemy getInstance() {
		if (instance == null)
			instance = LoadInfoEnemy.fetch();
		return instance;
	}
	
	public void flush() throws IOException {
		Json json = new Json(JsonWriter.OutputType.json);
		FileWriter fw = new FileWriter("enemy.txt");
		fw.write(json.prettyPrint(this));
		fw.close();
	}
	
	public static LoadInfoEnemy fetch() {
		Json json = new Json(JsonWriter.OutputType.json);
		// arrEnemy is a raw Array, so Json must be told its element type to build EnemyInfo
		// objects instead of generic maps.
		json.setElementType(LoadInfoEnemy.class, "arrEnemy", EnemyInfo.class);
		return json.fromJson(LoadInfoEnemy.class, Gdx.files.internal("data/param/enemy.txt").readString());
	}
	
}
