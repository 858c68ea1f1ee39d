/*
 * Static holders for the platform services, which are assigned from outside; the two forwarding
 * methods send nothing until tracker is assigned.
 */
package com.rennovel.escaptaingun.service;

public class GameService {
	public static ImageTool imageTool;
	public static GameTracker tracker;
	public static GameAds gameAds;
	public static GameMarket market;
	public static InputHandler inputHandler;

	// send event for tracker
	public static void sendEvent(String category, String action, String label,
			Long value) {
		// A null tracker turns the call into a silent no-op, so callers need no check of their
		// own.
		if (tracker != null) {
			tracker.sendEvent(category, action, label, value);
		}
	}

	public static void sendScreenName(String name) {
		if (tracker != null) {
			tracker.sendScreenName(name);
		}
	}
}
