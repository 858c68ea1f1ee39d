/*
 * Loads the texture list from a JSON text file and caches it lazily, telling the Json reader that
 * textures holds TextureInfo entries.
 */
package com.rennovel.texture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

public class TextureInfoBag {
	private static TextureInfoBag instance;

	public Array<TextureInfo> textures = new Array<>();

	private TextureInfoBag() {
	}

	/**
	 * The first call parses data/textures.txt; later calls return that same object.
	 */
	public static TextureInfoBag getInstance() {
		if (instance == null)
			instance = TextureInfoBag.fetch();
		return instance;
	}

	/**
	 * Each call parses the file again and returns a new bag; only getInstance keeps one.
	 */
	public static TextureInfoBag fetch() {
		Json json = new Json(JsonWriter.OutputType.json);
		json.setElementType(TextureInfoBag.class, "textures", TextureInfo.class);
		return json.fromJson(TextureInfoBag.class, Gdx.files.internal("data/textures.txt").readString());
	}
}
