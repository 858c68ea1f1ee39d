/*
 * Game event types; userData lives on the shared constant, so each send overwrites it.
 */
package com.rennovel.escaptaingun;

public enum GameEvent {
	ENDLEVEL, UPGRADEFAIL, UPGRADESUCCESS,RECREATE, FLUSH_WEAPON, TO_MENU, BOSSDEAD, CHARACTER_DEATH_ALL, END_GAME, HEALTH_BONUS;
	public Object userData;
}
