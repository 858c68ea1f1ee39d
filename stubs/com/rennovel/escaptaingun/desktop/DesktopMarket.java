package com.rennovel.escaptaingun.desktop;

import com.rennovel.escaptaingun.service.GameMarket;

/**
 * Stand-in for the app store on the desktop: there is no store page, so rate() only reports that
 * the rating page was asked for.
 */
public class DesktopMarket implements GameMarket {
	@Override
	public void rate() {
		System.out.println("GameMarket: the rating page was asked for");
	}
}
