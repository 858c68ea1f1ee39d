/*
 * Stat and upgrade price tables for one character: every stat except DEFENSE_PERCENT, a single int
 * starting at 0, is an Array of Integers, as is each PRICE_UPGRADE list; all arrays start empty,
 * and typeCharacter records which character they describe.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.utils.Array;

public class InfoCharacter {
	public Array<Integer> HEALTH  = new Array<>();
	public Array<Integer> ATTACK  = new Array<>();
	public int DEFENSE_PERCENT = 0;
	public Array<Integer> RANGE  = new Array<>();
	public Array<Integer> REVIVE  = new Array<>();
	public Array<Integer> SPEED_TURN  = new Array<>();

	public Array<Integer> PRICE_UPGRADE_HEALTH = new Array<>();
	public Array<Integer> PRICE_UPGRADE_ATTACK = new Array<>();
	public Array<Integer> PRICE_UPGRADE_DEFENSE = new Array<>();
	public Array<Integer> PRICE_UPGRADE_REVIVE = new Array<>();
	public Array<Integer> PRICE_UPGRADE_SPEED = new Array<>();
	public Array<Integer> PRICE_UPGRADE_RANGE = new Array<>();
	public TypeCharacter typeCharacter;
	
}
