/*
 * Each subclass's reset ends with super.reset(), so active returns to true and userData to null
 * whenever a pooled component is reused.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

/**
 * Base of the pooled components: active switches a component's system work off while false, and
 * userData is a free link or marker.
 */
public abstract class GameComponent extends Component implements Pool.Poolable {
	public boolean active = true;
	public Object userData;

	@Override
	public void reset() {
		active = true;
		userData = null;
	}

}
