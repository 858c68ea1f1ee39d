/*
 * Holds data only; Json fills it from the attack style file through EnemyAttackStyleBag, using the
 * public fields and the empty constructor.
 */
package com.rennovel.escaptaingun.weapon;

import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.ProguardInterface;

/**
 * One volley fires a bullet per direction {x, y}, with the acceleration {x, y} of the same index;
 * delay is the time between volleys.
 */
public class EnemyAttackStyle implements ProguardInterface {
	public Array<float[]> directs = new Array<>();
	public Array<float[]> accels = new Array<>();
	public float delay;

	public EnemyAttackStyle() {
	}
}
