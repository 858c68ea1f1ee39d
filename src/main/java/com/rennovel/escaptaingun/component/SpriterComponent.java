package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.graphics.Color;
import com.rennovel.escaptaingun.pool.SpriterPool;
import com.rennovel.spriter.LibGdxDrawer;
import com.brashmonkey.spriter.Player;

/**
 * Pooled component wrapping a Spriter Player together with its drawer, visibility, alpha, tint
 * colour and scale speed.
 */
public class SpriterComponent extends GameComponent {
	public boolean visible = true;
	public Player shape;
	public LibGdxDrawer drawer;
	public float alpha = 1;
	public float scaleSpeed = 1f;
	public Color color = new Color(Color.WHITE);

	@Override
	public void reset() {
		drawer = null;
		// The player is returned to SpriterPool before the field is cleared. The colour is reset
		// in place, so the same Color object stays with the component.
		if (shape != null)
			SpriterPool.getInstance().free(shape);
		shape = null;
		visible = true;
		alpha = 1f;
		this.color.set(Color.WHITE);
		scaleSpeed = 1;
		super.reset();
	}

}
