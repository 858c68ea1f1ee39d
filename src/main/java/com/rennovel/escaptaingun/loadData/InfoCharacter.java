package com.rennovel.escaptaingun.loadData;

import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.TypeCharacter;

/**
 * Per-character stats and upgrade prices, filled by LoadInfo.loadInfo. Each array holds one value
 * per level in file order and stays empty when its key is absent.
 */
public class InfoCharacter {
	
	public TypeCharacter typeCharacter;
	public Array<Integer> HEALTH = new Array<>(); /** giá trị máu tăng từ level của từng nhân vật */
	public Array<Integer> ATTACK = new Array<>(); /** giá trị tấn công tăng từ level của từng nhân vật */
	public Array<Integer> RANGE = new Array<>(); /** giá trị range từ level của từng nhân vật */
	public Array<Integer> REVIVE = new Array<>(); /** giá trị revive tăng từ level của từng nhân vật */
	public Array<Integer> SPEED_TURN = new Array<>(); /** giá trị thời gian xoay cung tên tăng từ level của từng nhân vật */
	/**
	 * A single value rather than a per-level array; stays 0 when the file omits it.
	 */
	public int DEFENSE_PERCENT = 0; /**phần trăm phòng thủ */
	public Array<Integer> PRICE_UPGRADE_HEALTH = new Array<>(); /** thông tin vàng cần để nâng cấp máu từng level */
	public Array<Integer> PRICE_UPGRADE_ATTACK = new Array<>(); /**  thông tin vàng cần để nâng cấp attack từng level */
	public Array<Integer> PRICE_UPGRADE_DEFENSE = new Array<>(); /** thông tin vàng cần để nâng cấp phòng thủ từng level */
	public Array<Integer> PRICE_UPGRADE_REVIVE = new Array<>(); /** thông tin vàng cần để nâng cấp hồi máu từng level */
	public Array<Integer> PRICE_UPGRADE_SPEED = new Array<>(); /** thông tin vàng cần để nâng cấp tốc độ từng level */
	public Array<Integer> PRICE_UPGRADE_RANGE = new Array<>(); /** thông tin vàng cần để nâng cấp range từng level */
	
	public InfoCharacter() {	
	}
	
}
