/*
 * One operation, rate, reached through the static GameService.market field.
 */
package com.rennovel.escaptaingun.service;

public interface GameMarket {
	public void rate();

}
