/*
 * Keeps one libGDX Pool of Spriter Player objects per Entity, each pool made on first request. get
 * obtains a Player for an entity. free returns the player to the pool keyed by its own entity and
 * restores time 0, no mirroring, scale 1 and animation 0.
 */
package com.rennovel.escaptaingun.pool;

import com.badlogic.gdx.utils.Pool;
import com.brashmonkey.spriter.Entity;
import com.brashmonkey.spriter.Player;

import java.util.HashMap;

public class SpriterPool {

	private static SpriterPool instance;

	public static SpriterPool getInstance() {
		if (instance == null) {
			instance = new SpriterPool();
		}
		return instance;
	}

	private SpriterPool() {

	}

	public HashMap<Entity, PlayerPool> pool = new HashMap<Entity, PlayerPool>();

	public Player get(Entity name) {
		ensure(name);
		return pool.get(name).obtain();
	}

	public void free(Player player) {
		// The pool is looked up from the player's own entity, so a player goes back to the pool of
		// the entity it was built from.
		Entity key = player.getEntity();
		ensure(key);
		PlayerPool pPool = pool.get(key);
		pPool.free(player);

		player.setTime(0);

		// flipX is called only when flippedX reports -1, which returns the player to unmirrored.
		if (player.flippedX() == -1) {
			player.flipX();
		}

		if (player.flippedY() == -1) {
			player.flipY();
		}

		player.setScale(1f);

		player.setAnimation(0);
		// Applies the restored time and animation right away rather than on the next frame.
		player.update();

	}

	private void ensure(Entity key) {
		if (!pool.containsKey(key)) {
			PlayerPool pPool = new PlayerPool(key);
			pool.put(key, pPool);
		}
	}

	public static class PlayerPool extends Pool<Player> {

		Entity entity;

		public PlayerPool(Entity pEntity) {
			entity = pEntity;
		}

		@Override
		protected Player newObject() {
			return new Player(entity);
		}

	}
}
