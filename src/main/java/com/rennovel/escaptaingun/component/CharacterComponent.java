/*
 * Pooled component holding a character's state: its data, number, main-character flag, weapon
 * entity, attack delay, rectangle recEatTreasure and a list of entities it is avoiding, each with
 * its own delay. The avoid records come from one static pool shared by all characters. reset sends
 * every record back to that pool before clearing the list.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SnapshotArray;
import com.rennovel.escaptaingun.CharacterData;

public class CharacterComponent extends GameComponent {
	public float attackDelay = 0f;
	public CharacterData data;
	public int number;
	public boolean isMainCharacter;
	public SnapshotArray<EntityAvoid> avoids = new SnapshotArray<>(100);
	public Vector3 current_point = new Vector3();
	public Entity weapon;
	public Rectangle recEatTreasure = new Rectangle();

	public CharacterName name;

	public CharacterComponent() {
		// Obtaining one record and freeing it at once triggers the pool's one-time pre-fill, so
		// the 100 records exist before any character needs one.
		EntityAvoid.pools.free(EntityAvoid.pools.obtain());
	}

	public static enum CharacterName {
		PI, PO, CHI
	}

	@Override
	public void reset() {
		super.reset();
		isMainCharacter = false;
		data = null;
		recEatTreasure.set(0, 0, 0, 0);
		int size = avoids.size;
		// Each record goes back to the shared pool, which calls its reset and clears its entity
		// and delay. The list is cleared only afterwards, because clearing first would lose the
		// references and leave the records unreturned.
		for (int i = 0; i < size; i++) {
			EntityAvoid entityAvoid = avoids.get(i);
			entityAvoid.free();
		}
		avoids.clear();
		weapon = null;
		attackDelay = 0f;
		name = null;
	}

	public static class EntityAvoid implements Pool.Poolable {
		public static Pool<EntityAvoid> pools = new Pool<EntityAvoid>(100) {
			boolean first;

			@Override
			public EntityAvoid obtain() {
				// On first use, pre-fill the pool with 100 instances
				if (!first) {
					first = true;
					Array<EntityAvoid> array = new Array<>();
					for (int i = 0; i < 100; i++) {
						EntityAvoid ea = new EntityAvoid();
						array.add(ea);
					}
					while (array.size > 0) {
						EntityAvoid entityAvoid = array.pop();
						free(entityAvoid);
					}
				}
				return super.obtain();
			}

			@Override
			protected EntityAvoid newObject() {
				return new EntityAvoid();
			}
		};
		public Entity entity;
		public float delay;

		/**
		 * Hands this record back to the shared pool. The pool calls reset on it, so its entity and
		 * delay are cleared before it is reused.
		 */
		public void free() {
			pools.free(this);
		}

		@Override
		public void reset() {
			this.delay = 0f;
			this.entity = null;
		}
	}

}
