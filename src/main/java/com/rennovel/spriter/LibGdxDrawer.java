/*
 * Implements Spriter's drawing callbacks for libGDX. Debug lines, rectangles and circles go to a
 * ShapeRenderer. Each timeline object's sprite is placed, rotated, scaled and tinted, then drawn
 * through a Batch. Sprites come from the given loader, so either loader in this package can feed
 * it.
 */
package com.rennovel.spriter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.brashmonkey.spriter.Drawer;
import com.brashmonkey.spriter.Loader;
import com.brashmonkey.spriter.Timeline;

/**
 * Draws Spriter objects through a batch. One drawer serves every player of a file, so alpha and
 * color are set for each entity before it is drawn.
 */
public class LibGdxDrawer extends Drawer<Sprite> {
	Batch batch;
	ShapeRenderer renderer;
	public float alpha = 1;
	public Color color = new Color(Color.WHITE);

	public LibGdxDrawer(Loader<Sprite> loader, Batch batch, ShapeRenderer renderer) {
		super(loader);
		this.batch = batch;
		this.renderer = renderer;
	}

	@Override
	public void setColor(float r, float g, float b, float a) {
		// This affects only the shape renderer; sprites take their tint from the color and alpha
		// fields instead.
		renderer.setColor(r, g, b, a);
	}

	@Override
	public void line(float x1, float y1, float x2, float y2) {
		renderer.line(x1, y1, x2, y2);
	}

	@Override
	public void rectangle(float x, float y, float width, float height) {
		renderer.rect(x, y, width, height);
	}

	@Override
	public void circle(float x, float y, float radius) {
		renderer.circle(x, y, radius);
	}

	@Override
	public void draw(Timeline.Key.Object object) {
		Sprite sprite = loader.get(object.ref);
		if (sprite == null)
			return;
		// The pivot is relative to the image size, measured from its bottom-left corner.
		float originX = sprite.getWidth() * object.pivot.x;
		float originY = sprite.getHeight() * object.pivot.y;
		sprite.setOrigin(originX, originY);
		// A sprite's position is its bottom-left corner, so the origin is subtracted to put the
		// pivot at Spriter's position. A 40x20 image with pivot (0.5, 0) at (100, 50) is placed at
		// (80, 50).
		sprite.setPosition(object.position.x - originX, object.position.y - originY);
		sprite.setRotation(object.angle);
		sprite.setScale(object.scale.x, object.scale.y);
		// Three alphas multiply: the tint's, the drawer's and the key's. For example, 1 × 0.5 ×
		// 0.8 gives 0.4.
		sprite.setColor(color.r, color.g, color.b, color.a * alpha * object.alpha);
		sprite.draw(batch);
	}
}
