/*
 * Pooled numbers for a breaking floor: an update timer, growth rates and limits, and the cut
 * region's position and size.
 */
package com.rennovel.escaptaingun.component;

public class BreakFloorComponent extends GameComponent {
	public float timeUpdate;
	public int widthRate, heightRate, maxWidth, maxHeight;
	public int posXRegion, posYRegion, widthRegionCut, heightRegioncut;

	@Override
	public void reset() {
		timeUpdate = 0;
		widthRate = heightRate = maxWidth = maxHeight = 0;
		posXRegion = posYRegion = widthRegionCut = heightRegioncut = 0;
		super.reset();
	}

}
