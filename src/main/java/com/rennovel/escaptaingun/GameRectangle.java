/*
 * Rectangle actor drawn through a shared ShapeRenderer, scaled about its centre.
 */
package com.rennovel.escaptaingun;

import com.rennovel.escaptaingun.primitive.GameShape;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class GameRectangle extends GameShape{
	
	public GameRectangle(float posX, float posY, float width, float height,ShapeRenderer shapeRenderer) {
		super(shapeRenderer);
		setPosition(posX, posY);
		setWidth(width);
		setHeight(height);
		setOrigin(getWidth() / 2, getHeight() / 2);
	}
	
	@Override
	public void onDraw(Batch batchdraw) {
		float w = getWidth();
		float h = getHeight();
		float s = getScaleX();
		float v = getScaleY();
		// Shifts the corner by half the lost size so scaling stays centred: width 100 at scaleX
		// 0.5 draws 50 wide, starting 25 right of x.
		shapeRenderer.rect(getX() + w/2*(1-s)  , getY()+ h/2*(1-v), getWidth() * getScaleX(), getHeight() * getScaleY());
	}	
}
