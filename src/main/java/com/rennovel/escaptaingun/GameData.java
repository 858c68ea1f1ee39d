/*
 * Holds the shared player state as one static instance: coins and lives saved in the "gunino"
 * preferences, three character stat blocks, and enemy info looked up by name. Building the
 * instance loads the character and enemy tables, fills the enemy map, derives every character's
 * stats with updateInfo and then reads life and coin back from storage. updateInfo can be called
 * again after upgrade levels change to recompute the stats, and addLife changes lives and saves
 * them at once.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.loadData.EnemyInfo;
import com.rennovel.escaptaingun.loadData.InfoLV;
import com.rennovel.escaptaingun.loadData.LoadInfo;
import com.rennovel.escaptaingun.loadData.LoadInfoEnemy;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;

import java.util.HashMap;

public class GameData {
	public static final String MAX_LEVEL_PLAYED = "max_level_played";
	public static final String CURRENT_LEVEL = "current_level";
	public static final String COIN = "coin";
	public static final String LIFE = "life";
	public static int MAX_LIFE = 15;
	static Preferences preferences = Gdx.app.getPreferences("gunino");
	public InfoLV infoLV ;
	/**
	 * Returns defaultValue when the key has never been stored.
	 */
	public static int getInt(String key, int defaultValue) {
		return preferences.getInteger(key, defaultValue);
	}

	/**
	 * Flushes on every write so the value is saved at once.
	 */
	public static void putInt(String key, int value) {
		preferences.putInteger(key, value);
		preferences.flush();
	}

	/**
	 * Instance fields initialise before the constructor body runs, so the character tables are
	 * loaded before updateInfo reads them.
	 */
	public Array<com.rennovel.escaptaingun.loadData.InfoCharacter> infoCharacter = LoadInfo.getInstance().loadInfo();
	/**
	 * Static fields initialise in text order, so preferences already exists when this constructor
	 * reads stored values; moving this line above preferences would leave it null there.
	 */
	public static GameData instance =new GameData();
	public int life_per_level;
	public int retry_per_level;
	public int coin = 100;
	/**
	 * Both this default and coin's 100 are replaced in the constructor by stored values, with life
	 * falling back to MAX_LIFE and coin to 10.
	 */
	public int life = MAX_LIFE;
	public float movingPath;
	public Vector3 centerCharacter = new Vector3();
	public CharacterData piData = new CharacterData();
	public CharacterData poData = new CharacterData();
	public CharacterData chiData = new CharacterData();
	/**
	 * Keyed by enemy name; if two entries share a name, the later one in the loaded array wins.
	 */
	public HashMap<TypeEnum.ObstacleName, EnemyInfo> infoEnemys = new HashMap<TypeEnum.ObstacleName, EnemyInfo>();
	
	private GameData() {
		Array<EnemyInfo>arrayEnemys = LoadInfoEnemy.getInstance().arrEnemy;
		for (int i = 0; i < arrayEnemys.size; i++) {
			infoEnemys.put(arrayEnemys.get(i).enemyName, arrayEnemys.get(i));
		}
		updateInfo();
		life = getInt(LIFE, MAX_LIFE);
		coin = getInt(COIN, 10);
	}

	/**
	 * Each stat is base + growth * level / 100 * base, cut to int, with base at index 0 and growth
	 * at index 1 of the character's table; e.g. base 100, growth 10, level 3 gives 100 +
	 * 10*3/100*100 = 130. Every table needs at least two entries. maxHealth is set to the new
	 * health, so this also restores full health.
	 */
	public void updateInfo() {
		piData.health = (int) (infoCharacter.get(LoadInfo.PI_INFO).HEALTH.get(0) + infoCharacter.get(LoadInfo.PI_INFO).HEALTH.get(1)
							* piData.levelHealth / 100f * infoCharacter.get(LoadInfo.PI_INFO).HEALTH.get(0));
		piData.maxHealth = piData.health;
		piData.attack = (int) (infoCharacter.get(LoadInfo.PI_INFO).ATTACK.get(0) + infoCharacter.get(LoadInfo.PI_INFO).ATTACK.get(1)
							* piData.levelAttack / 100f * infoCharacter.get(LoadInfo.PI_INFO).ATTACK.get(0));
		piData.range = (int) (infoCharacter.get(LoadInfo.PI_INFO).RANGE.get(0) + infoCharacter.get(LoadInfo.PI_INFO).RANGE.get(1)
							* piData.levelRange / 100f * infoCharacter.get(LoadInfo.PI_INFO).RANGE.get(0));
		piData.speed = (int) (infoCharacter.get(LoadInfo.PI_INFO).SPEED_TURN.get(0) + infoCharacter.get(LoadInfo.PI_INFO).SPEED_TURN.get(1)
							* piData.levelSpeed / 100f * infoCharacter.get(LoadInfo.PI_INFO).SPEED_TURN.get(0));
		piData.revive = (int) (infoCharacter.get(LoadInfo.PI_INFO).REVIVE.get(0) + infoCharacter.get(LoadInfo.PI_INFO).REVIVE.get(1)
							* piData.levelRevive / 100f * infoCharacter.get(LoadInfo.PI_INFO).REVIVE.get(0));
		poData.health = (int) (infoCharacter.get(LoadInfo.PO_INFO).HEALTH.get(0) + infoCharacter.get(LoadInfo.PO_INFO).HEALTH.get(1)
							* poData.levelHealth / 100f * infoCharacter.get(LoadInfo.PO_INFO).HEALTH.get(0));
		poData.maxHealth = poData.health;
		poData.attack = (int) (infoCharacter.get(LoadInfo.PO_INFO).ATTACK.get(0) + infoCharacter.get(LoadInfo.PO_INFO).ATTACK.get(1)
							* poData.levelAttack / 100f * infoCharacter.get(LoadInfo.PO_INFO).ATTACK.get(0));
		poData.range = (int) (infoCharacter.get(LoadInfo.PO_INFO).RANGE.get(0) + infoCharacter.get(LoadInfo.PO_INFO).RANGE.get(1)
							* poData.levelRange / 100f * infoCharacter.get(LoadInfo.PO_INFO).RANGE.get(0));
		poData.speed = (int) (infoCharacter.get(LoadInfo.PO_INFO).SPEED_TURN.get(0) + infoCharacter.get(LoadInfo.PO_INFO).SPEED_TURN.get(1)
							* poData.levelSpeed / 100f * infoCharacter.get(LoadInfo.PO_INFO).SPEED_TURN.get(0));
		poData.revive = (int) (infoCharacter.get(LoadInfo.PO_INFO).REVIVE.get(0) + infoCharacter.get(LoadInfo.PO_INFO).REVIVE.get(1)
							* poData.levelRevive / 100f * infoCharacter.get(LoadInfo.PO_INFO).REVIVE.get(0));
		chiData.health = (int) (infoCharacter.get(LoadInfo.CHI_INFO).HEALTH.get(0) + infoCharacter.get(LoadInfo.CHI_INFO).HEALTH.get(1)
							* chiData.levelHealth / 100f * infoCharacter.get(LoadInfo.CHI_INFO).HEALTH.get(0));
		chiData.maxHealth = chiData.health;
		chiData.attack = (int) (infoCharacter.get(LoadInfo.CHI_INFO).ATTACK.get(0) + infoCharacter.get(LoadInfo.CHI_INFO).ATTACK.get(1)
							* chiData.levelAttack / 100f * infoCharacter.get(LoadInfo.CHI_INFO).ATTACK.get(0));
		chiData.range = (int) (infoCharacter.get(LoadInfo.CHI_INFO).RANGE.get(0) + infoCharacter.get(LoadInfo.CHI_INFO).RANGE.get(1)
							* chiData.levelRange / 100f * infoCharacter.get(LoadInfo.CHI_INFO).RANGE.get(0));
		chiData.speed = (int) (infoCharacter.get(LoadInfo.CHI_INFO).SPEED_TURN.get(0) + infoCharacter.get(LoadInfo.CHI_INFO).SPEED_TURN.get(1)
							* chiData.levelSpeed / 100f * infoCharacter.get(LoadInfo.CHI_INFO).SPEED_TURN.get(0));
		chiData.revive = (int) (infoCharacter.get(LoadInfo.CHI_INFO).REVIVE.get(0) + infoCharacter.get(LoadInfo.CHI_INFO).REVIVE.get(1)
								* chiData.levelRevive / 100f * infoCharacter.get(LoadInfo.CHI_INFO).REVIVE.get(0));

	}
	/**
	 * Adds i lives (negative to spend), floors at zero but does not cap at MAX_LIFE, then saves;
	 * e.g. life 2 with addLife(-5) stores 0.
	 */
	public  void addLife(int i){
		life += i;
		life = Math.max(0,life);
		putInt(LIFE,life);
	}
}
