/*
 * Json fills these public fields by name from each entry of the texture list.
 */
package com.rennovel.texture;

/**
 * The size of one image under gfx/texture, as listed in data/textures.txt.
 */
public class TextureInfo {
	public String handleName;
	public int width, height;

	public TextureInfo() {
	}
}
