/*
 * Boots the harness, then loads every level through LoadLV and checks each file's basic shape. The
 * checks cover the index, at least two waves, map size, coin range and at least one wave-one
 * obstacle. They also check that only the last level's boss is BOSS_QUAN_TAI, and that every
 * obstacle name exists in the enemy table. Two more tests cover entries stored as arrays of
 * positional values and the refusal of unknown enemy names.
 */
package com.rennovel.escaptaingun.loadData;

import com.badlogic.gdx.utils.JsonReader;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.screen.GameHarness;
import com.rennovel.escaptaingun.typeEnum.TypeEnum.Level;
import com.rennovel.escaptaingun.typeEnum.TypeEnum.ObstacleName;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The level files as LoadLV reads them, and the checks it makes.
 */
public class LoadLVTest {
	@BeforeClass
	public static void files() throws Exception {
		GameHarness.boot();
	}

	@Test
	public void everyLevelLoadsWithItsIndexAWaveOneEnemyAndABossThatEndsIt() {
		for (Level level : Level.values()) {
			InfoLV info = LoadLV.getInstance().loadLV(level);
			assertEquals(level.ordinal(), info.LV);
			assertTrue(level + " waves", info.countWave >= 2);
			assertTrue(info.SIZE_MAP > 0);
			assertTrue(info.MIN_COIN <= info.MAX_COIN);
			boolean waveOne = false;
			for (InfoLV.InfoObstacle obstacle : info.OBSTACLE)
				waveOne |= obstacle.sttWave == 1;
			assertTrue(level + " wave 1", waveOne);
			// Level order comes from the enum, and the boss check works both ways. Adding a level
			// after the last one therefore moves which level must hold BOSS_QUAN_TAI.
			boolean last = level.ordinal() == Level.values().length - 1;
			assertEquals(level + " boss", last, info.BOSS_NAME == ObstacleName.BOSS_QUAN_TAI);
			for (InfoLV.FormMiniBoss miniBoss : info.FORM_MINIBOSS)
				assertNotNull(miniBoss.name);
			for (InfoLV.InfoObstacle obstacle : info.OBSTACLE)
				assertNotNull(obstacle.name + " in enemy.txt", GameData.instance.infoEnemys.get(obstacle.name));
		}
	}

	@Test
	public void positionalEntriesKeepTheirOrderAndFields() {
		InfoLV.FormTeam team = LoadLV.getInstance().loadLV(Level.LV2).FORM_TEAM.first();
		assertEquals(30, team.timePercentMap);
		assertEquals(ObstacleName.ZB_DI_RUNG, team.nameObstacle);
		assertEquals(9, team.number);
		// The name is read from the second position of each inner array, and the first entry stays
		// first.
		assertEquals(ObstacleName.ZB_DI, LoadLV.getInstance().asTypeObstacleArr(new JsonReader().parse("[[2, ZB_DI], [1, NAM]]")).first().name);
	}

	@Test(expected = IllegalArgumentException.class)
	public void anUnknownEnemyNameIsRefused() {
		// A name with no ObstacleName constant must end in IllegalArgumentException.
		LoadLV.getInstance().asTypeObstacleArr(new JsonReader().parse("[[1, \"ZB_UNKNOWN\"]]"));
	}
}
