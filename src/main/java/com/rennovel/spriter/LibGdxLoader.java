/*
 * Loads Spriter images in two steps. loadResource reads each image from beside the SCML file and
 * packs it under the reference's string. finishLoading then builds one atlas from the packer and
 * replaces every resource entry with a sprite from that atlas. The loader owns this atlas and
 * disposes it in dispose.
 */
package com.rennovel.spriter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.brashmonkey.spriter.Data;
import com.brashmonkey.spriter.FileReference;
import com.brashmonkey.spriter.Loader;

import java.util.Map;

/**
 * Loads each Spriter image from the folder of the SCML file and packs them into pages of width x
 * height.
 */
public class LibGdxLoader extends Loader<Sprite> {
	PixmapPacker packer;
	TextureAtlas atlas;

	public LibGdxLoader(Data data, int width, int height) {
		super(data);
		// Two pixels of padding plus duplicated border pixels keep linear filtering from bleeding
		// between neighbouring images.
		packer = new PixmapPacker(width, height, Pixmap.Format.RGBA8888, 2, true);
	}

	@Override
	protected Sprite loadResource(FileReference ref) {
		String name = data.getFile(ref).name;
		Pixmap pixmap = new Pixmap(Gdx.files.internal(root + "/" + name));
		packer.pack(ref.toString(), pixmap);
		pixmap.dispose();
		// The sprite is made once every image is packed.
		return null;
	}

	@Override
	protected void finishLoading() {
		atlas = packer.generateTextureAtlas(TextureFilter.Linear, TextureFilter.Linear, false);
		for (Map.Entry<FileReference, Sprite> entry : resources.entrySet())
			entry.setValue(atlas.createSprite(entry.getKey().toString()));
		// The packer is disposed once the atlas has been generated from it.
		packer.dispose();
	}

	@Override
	public void dispose() {
		if (atlas != null)
			atlas.dispose();
		super.dispose();
	}
}
