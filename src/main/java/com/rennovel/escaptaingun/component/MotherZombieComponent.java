/*
 * Pooled spawn timer and links to up to four spawned entities, all cleared on reset.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;

public class MotherZombieComponent extends GameComponent {
	public float timeSpawn;
	public Entity spawn1, spawn2, spawn3, spawn4;

	@Override
	public void reset() {
		timeSpawn = 0;
		spawn1 = spawn2 = spawn3 = spawn4 = null;
		super.reset();
	}

}
