/*
 * A Scene2d group that draws a filled rectangle or circle in its color with a ShapeRenderer. It
 * then lets subclasses add drawing through onDraw, and finally draws its children.
 */
package com.rennovel.escaptaingun.primitive;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;

public class GameShape extends Group {

	public enum GameShapeType {
		RECTANGLE, CIRCLE,
	}

	GameShapeType type;
	protected ShapeRenderer shapeRenderer;

	public GameShape(ShapeRenderer pShapeRenderer) {
		this(pShapeRenderer, null);
	}

	public GameShape(ShapeRenderer pShapeRenderer, GameShapeType pType) {

		shapeRenderer = pShapeRenderer;
		type = pType;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		{
			// The batch is ended before the shape renderer begins and restarted afterwards,
			// because the two cannot draw at once. Copying the batch matrices puts the shapes in
			// the same coordinates as the batch.
			batch.end();
			shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
			shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			// Blending lets the color's alpha show through.
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			shapeRenderer.setColor(this.getColor());
			if (type != null) switch (type) {
			case RECTANGLE:
				// The rectangle honors origin, scale and rotation, like any transformed actor.
				shapeRenderer.rect(getX(), getY(), getOriginX(), getOriginY(),
						getWidth(), getHeight(), getScaleX(), getScaleY(),
						getRotation());

				break;
			case CIRCLE:
				// The circle is centered in the bounds with radius half the width, ignoring height
				// and scale. For example, x 10 and width 40 give center x 30 and radius 20.
				shapeRenderer.circle(getX() + getWidth() * 0.5f, getY()
						+ getHeight() * 0.5f, getWidth() * 0.5f);
			default:
				break;
			}
			onDraw(batch);
			shapeRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
			batch.begin();

		}

		// Children are drawn after the batch restarts, so they appear above the shape.
		super.draw(batch, parentAlpha);
	}

	/**
	 * Called between the renderer's begin and end, after the shape of type is drawn.
	 */
	public void onDraw(Batch batch) {
	}
}
