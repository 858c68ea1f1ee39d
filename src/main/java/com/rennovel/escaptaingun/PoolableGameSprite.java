/*
 * GameSprite that returns itself to the pool given by setPool once a remove call succeeds.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.utils.Pool;

public class PoolableGameSprite extends GameSprite {

	Pool pool;

	public void setPool(Pool pool) {
		this.pool = pool;
	}

	@Override
	public boolean remove() {
		boolean removed = super.remove();
		if (removed && pool != null) {
			pool.free(this);
			// Clearing the pool means the sprite is freed to it at most once until setPool is
			// called again.
			pool = null;
		}

		return removed;
	}
}
