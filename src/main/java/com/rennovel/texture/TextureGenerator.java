/*
 * Builds a texture from an internal image path; the only step is the Texture constructor, called
 * with an internal file handle.
 */
package com.rennovel.texture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

public class TextureGenerator {

	/**
	 * Makes a file-backed texture of the internal image, so it can be loaded again after it is
	 * disposed. width and height are the image size listed in data/textures.txt.
	 */
	public static Texture generate(String internalPath, int width, int height) {
		return new Texture(Gdx.files.internal(internalPath));
	}
}
