/*
 * Pooled laser settings: damage, timing, two ranges and rotation progress; reset zeroes every
 * number and sets big back to true.
 */
package com.rennovel.escaptaingun.component;

public class LazerComponent extends GameComponent {
	public float damage, maxTime, delayTime, range1, range2;
	public float rotate, total_Rotate, timeCount, delay;
	public boolean big = true;

	@Override
	public void reset() {
		damage = maxTime = delayTime = range1 = range2 = 0;
		rotate = total_Rotate = timeCount = delay = 0;
		big = true;
		super.reset();
	}

}
