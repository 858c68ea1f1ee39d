/*
 * Scene2d actor that draws one TextureRegion using the actor's position, origin, size, scale,
 * rotation, tint and optional flips. Giving it a region, by constructor or changeRegion, resizes
 * the actor to the region and centres the origin.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class GameSprite extends Actor {

	protected TextureRegion region;
	protected boolean mFlippedHorizontal;
	protected boolean mFlippedVertical;

	public GameSprite() {
	}

	public GameSprite(float posX, float posY) {
		setPosition(posX, posY);
	}

	public GameSprite(float posX, float posY, TextureRegion reg) {
		this.region = reg;
		setPosition(posX, posY);
		setWidth(reg.getRegionWidth());
		setHeight(reg.getRegionHeight());
		setOrigin(getWidth() / 2, getHeight() / 2);
	}

	public TextureRegion getRegion() {
		return region;
	}

	public void changeRegion(TextureRegion reg) {
		this.region = reg;
		// A null region keeps the old size and origin; draw then skips the actor.
		if (reg != null) {
			setWidth(reg.getRegionWidth());
			setHeight(reg.getRegionHeight());
			setOrigin(getWidth() / 2, getHeight() / 2);
		}
	}

	public boolean isFlippedVertical() {
		return mFlippedVertical;
	}

	public void setFlippedVertical(boolean mFlippedVertical) {
		this.mFlippedVertical = mFlippedVertical;
	}

	public boolean isFlippedHorizontal() {
		return mFlippedHorizontal;
	}

	public void setFlippedHorizontal(boolean mFlippedHorizontal) {
		this.mFlippedHorizontal = mFlippedHorizontal;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (region != null) {
			// Tint alpha is multiplied by the parent's, e.g. 0.5 under a 0.8 parent draws at 0.4.
			batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
			// Flip flags apply per draw call and leave the region itself unchanged.
			batch.draw(region.getTexture(), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
					getScaleX(), getScaleY(), getRotation(), region.getRegionX(), region.getRegionY(),
					region.getRegionWidth(), region.getRegionHeight(), mFlippedHorizontal, mFlippedVertical);
		}
	}
}
