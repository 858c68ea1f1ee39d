/*
 * Loads a texture atlas from a pack file path that is given relative to the internal assets.
 */
package com.rennovel.texture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * An atlas of internal files; its pages are file-backed, so they can be loaded again after they
 * are disposed.
 */
public class MyTextureAtlas extends TextureAtlas {

	public MyTextureAtlas(String internalPackFile) {
		super(Gdx.files.internal(internalPackFile));
	}
}
