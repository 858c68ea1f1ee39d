/*
 * Draws through SpriteBatch, but when the texture about to become current has a handle of 0, it
 * first calls Texture.reload on it and records it in loaded. freeAllLoadedTextures later disposes
 * every recorded texture at once, and the next draw of each reloads it again.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.reflect.Method;
import com.badlogic.gdx.utils.reflect.ReflectionException;

/**
 * GameAsset disposes every texture right after loading it. This batch loads a disposed texture
 * again when it is first drawn, and keeps it until freeAllLoadedTextures.
 */
public class MySpriteBatch extends SpriteBatch {
	/**
	 * Textures reloaded by switchTexture since the last free; a texture enters only when its
	 * handle is 0, so it cannot appear twice between frees.
	 */
	Array<Texture> loaded = new Array<>();
	/**
	 * Set once in the constructor and reused for every reload.
	 */
	Method reload;

	public MySpriteBatch() {
		// Texture.reload is protected, so it is reached through reflection.
		reload = MyClassReflection.getMethod(Texture.class, "reload");
		reload.setAccessible(true);
	}

	@Override
	protected void switchTexture(Texture texture) {
		// Handle 0 means the texture was disposed.
		if (texture.getTextureObjectHandle() == 0) {
			try {
				reload.invoke(texture);
			} catch (ReflectionException e) {
				e.printStackTrace();
			}
			loaded.add(texture);
		}
		// The superclass flushes what was batched for the previous texture, then makes this one
		// current.
		super.switchTexture(texture);
	}

	/**
	 * Disposes every texture this batch loaded; each is loaded again when it is drawn next.
	 */
	public void freeAllLoadedTextures() {
		for (Texture texture : loaded)
			texture.dispose();
		// Clearing lets the next draw of each disposed texture reload and record it again.
		loaded.clear();
	}
}
