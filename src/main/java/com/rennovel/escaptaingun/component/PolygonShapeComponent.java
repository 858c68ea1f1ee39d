/*
 * A coloured polygon given by its points; reset empties the list and restores white, keeping the
 * same Array and Color objects.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class PolygonShapeComponent extends GameComponent {
	public Color color = new Color(Color.WHITE);
	public Array<Vector2> points = new Array<>();

	@Override
	public void reset() {
		color.set(Color.WHITE);
		points.clear();
		super.reset();
	}

}
