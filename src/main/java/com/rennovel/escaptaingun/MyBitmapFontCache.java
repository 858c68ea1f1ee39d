/*
 * A BitmapFontCache that draws each glyph quad with its corners moved by a fixed offset. It holds
 * the parent's per-page vertex arrays and counts, read once by reflection, and on each draw edits
 * the vertices in place, draws the page, then undoes the edit.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class MyBitmapFontCache extends BitmapFontCache {
	
	BitmapFont font;
	float[][] vertexData;
	int[] idx;
	float  offset;

	public MyBitmapFontCache(BitmapFont font, boolean integer, float offset) {
		super(font, integer);
        this.font = font;
		this.offset = offset;
		// Edits made through these references change the cache's own data.
		this.vertexData =  MyClassReflection.getValue(BitmapFontCache.class,"pageVertices",this,float[][].class);
		this.idx = MyClassReflection.getValue( BitmapFontCache.class,"idx",this,int[].class);

	}
	
	public MyBitmapFontCache(BitmapFont font, boolean integer) {
		this(font, integer, 0);
	}
	
	@Override
	public void draw(Batch spriteBatch) {
		Array<TextureRegion> regions = font.getRegions();
		for (int j = 0, n = vertexData.length; j < n; j++) {
			if (idx[j] > 0) {
				float[] vertices = this.vertexData[j];
				// Enlarge each glyph quad by offset before drawing
				for (int i = 0, s = vertices.length; i < s; i = i + 20) {
					vertices[i] += offset;
					vertices[i + 1] += offset;

					vertices[i + 5] += offset;
					vertices[i + 6] -= offset;

					vertices[i + 10] -= offset;
					vertices[i + 11] -= offset;

					vertices[i + 15] -= offset;
					vertices[i + 16] += offset;
				}
				
				// The undo below must follow, or the offset would build up on every frame.
				spriteBatch.draw(regions.get(j).getTexture(), this.vertexData[j], 0, idx[j]);
				
				// Restore the original vertices
				for (int i = 0, s = vertices.length; i < s; i = i + 20) {
					vertices[i] -= offset;
					vertices[i + 1] -= offset;
					
					vertices[i + 5] -= offset;
					vertices[i + 6] += offset;
					
					vertices[i + 10] += offset;
					vertices[i + 11] += offset;
					
					vertices[i + 15] += offset;
					vertices[i + 16] -= offset;
				}
			} // if
		} // for
	} // draw
	
	
}
