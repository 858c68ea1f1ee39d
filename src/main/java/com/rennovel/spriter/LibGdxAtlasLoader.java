/*
 * Connects an already loaded texture atlas to Spriter's resource loading. Each file reference is
 * resolved to its file name, and a new sprite is made from the atlas region of that name.
 */
package com.rennovel.spriter;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.brashmonkey.spriter.Data;
import com.brashmonkey.spriter.FileReference;
import com.brashmonkey.spriter.Loader;

/**
 * Takes each Spriter image from the atlas region of the same name, without its extension. The
 * atlas belongs to the caller and is not disposed here.
 */
public class LibGdxAtlasLoader extends Loader<Sprite> {
	TextureAtlas atlas;

	public LibGdxAtlasLoader(Data data, TextureAtlas atlas) {
		super(data);
		this.atlas = atlas;
	}

	@Override
	protected Sprite loadResource(FileReference ref) {
		String name = data.getFile(ref).name;
		// Only the part after the last dot is cut, so "arm.left.png" gives "arm.left"; a name with
		// no dot is used as it is.
		int dot = name.lastIndexOf('.');
		if (dot >= 0)
			name = name.substring(0, dot);
		// createSprite returns null when no region has that name, and LibGdxDrawer.draw then skips
		// the object.
		return atlas.createSprite(name);
	}
}
