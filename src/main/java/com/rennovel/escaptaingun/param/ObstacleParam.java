/*
 * A shared static argument object describing an obstacle to create: its type, target, position,
 * range, items, miniboss flag, user data and Spriter name.
 */
package com.rennovel.escaptaingun.param;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.Items;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;

public class ObstacleParam {
	public static final ObstacleParam param = new ObstacleParam();
	public TypeEnum.ObstacleName obstacleName = TypeEnum.ObstacleName.ZB_DI;
	public Vector3 target;
	public Vector2 position;
	public float minRange;
	public float maxRange;
	public Array<Items> arrItem;
	public boolean miniboss;
	public Object userData;
	public String spriterName;

	private ObstacleParam() {

		position = new Vector2();
		arrItem = new Array<Items>();
	}

	/**
	 * Clears only target, items, userData, miniboss and spriterName. obstacleName, position and
	 * both ranges keep earlier values, so set them every time.
	 */
	public ObstacleParam reset() {
		target = null;
		arrItem.clear();
		userData = null;
		miniboss = false;
		spriterName = null;
		return this;

	}

}
