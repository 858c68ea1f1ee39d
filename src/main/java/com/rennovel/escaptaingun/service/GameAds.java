/*
 * Ad operations: two visibility switches, a full-ad load, and a boolean show call.
 */
package com.rennovel.escaptaingun.service;

public interface GameAds {
	public void showAds(boolean visible);
	public void showBigAds(boolean visible);
	public void loadFullAds();
	public boolean showFullAdsLoaded();
}
