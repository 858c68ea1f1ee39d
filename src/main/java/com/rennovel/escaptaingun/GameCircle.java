/*
 * Circle actor drawn through a shared ShapeRenderer; the radius is stored as both width and
 * height, so scaleX scales it.
 */
package com.rennovel.escaptaingun;

import com.rennovel.escaptaingun.primitive.GameShape;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

public class GameCircle extends GameShape {

	protected ShapeType shapeType;

	public GameCircle(float x, float y, float radius, Color color,
					  ShapeType shapeType, ShapeRenderer renderer) {
		super(renderer);
		setPosition(x, y);
		setSize(radius, radius);
		setColor(color);
		this.shapeType = shapeType;
	}

	@Override
	public void onDraw(Batch batchdraw) {
		shapeRenderer.setColor(getColor());
		// Draws at radius width times scaleX with 50 segments, e.g. radius 10 at scale 1.5 gives
		// 15; the renderer is not begun here.
		shapeRenderer.circle(getX(), getY(), getWidth() * getScaleX(),50);
	}

	public void setShapeType(ShapeType shapeType) {
		this.shapeType = shapeType;
	}

}
