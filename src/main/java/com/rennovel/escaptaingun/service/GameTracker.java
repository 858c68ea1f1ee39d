/*
 * Analytics sink that GameService forwards events and screen names to when one is set.
 */
package com.rennovel.escaptaingun.service;

public interface GameTracker {
	public void sendEvent(String category, String action, String label,
			Long value);

	public void sendScreenName(String name);

}
