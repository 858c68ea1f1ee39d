/*
 * Plain data for one level as LoadLV reads it: map size, wave count, coin and jewel ranges,
 * obstacles per wave, team formations, mini-bosses and the boss name.
 */
package com.rennovel.escaptaingun.loadData;

import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;

public class InfoLV {

	public int LV;
	public int SIZE_MAP;
	public int countWave;
	public int MIN_COIN;
	public int MAX_COIN;
	public int MIN_JEWEL;
	public int MAX_JEWEL;
	public Array<InfoObstacle> OBSTACLE = new Array<>();
	public Array<FormTeam> FORM_TEAM = new Array<>();
	public Array<FormMiniBoss> FORM_MINIBOSS = new Array<>();
	public TypeEnum.ObstacleName BOSS_NAME;
	
	public InfoLV() {
	}

	/**
	 * LoadLV fills these from two-element JSON arrays: sttWave comes from index 0 and the name
	 * from index 1.
	 */
	public static class InfoObstacle {
		public int sttWave;
		public TypeEnum.ObstacleName name;
	}
	
	public static class FormTeam {
		public int timePercentMap;
		public TypeEnum.ObstacleName nameObstacle;
		public int number;
	}
	
	public static class FormMiniBoss {
		public int sttWave;
		public TypeEnum.ObstacleName name;
		public int count;
	}
	
	
}
