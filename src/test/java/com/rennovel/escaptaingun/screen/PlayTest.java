/*
 * Plays real levels through one shared GameHarness. Each case starts a level with setView and one
 * frame, then steers, clicks, presses keys or spawns enemies, and polls conditions until they
 * hold. Enemies and bosses are built through the same EnemyGeneration systems the level uses,
 * always from the shared ObstacleParam.param after a reset. The harness is built once for the
 * class, and GameData state carries from case to case; lives() only restores lives and the squad's
 * weapons. Engine listeners record entities as they are added, so a case can compare an enemy's
 * later health with a value captured at spawn.
 */
package com.rennovel.escaptaingun.screen;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.component.BackgroundElementComponent;
import com.rennovel.escaptaingun.component.BossPumpkinComponent;
import com.rennovel.escaptaingun.component.BossThrowAxeComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BoxComponent;
import com.rennovel.escaptaingun.component.BulletAliveComponent;
import com.rennovel.escaptaingun.component.BulletEnemyComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.CharacterComponent.CharacterName;
import com.rennovel.escaptaingun.component.FlamingComponent;
import com.rennovel.escaptaingun.component.FreezingComponent;
import com.rennovel.escaptaingun.component.HazardComponent;
import com.rennovel.escaptaingun.component.ItemComponent;
import com.rennovel.escaptaingun.component.MotherZombieComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.SmockerComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.component.ZombieComponent;
import com.rennovel.escaptaingun.param.ObstacleParam;
import com.rennovel.escaptaingun.system.BackgroundSystem;
import com.rennovel.escaptaingun.system.enemy.BossPumpkinSystem;
import com.rennovel.escaptaingun.system.enemy.BossThrowAxeSystem;
import com.rennovel.escaptaingun.system.enemy.EnemyGeneration;
import com.rennovel.escaptaingun.system.enemy.GhostBossSystem;
import com.rennovel.escaptaingun.system.enemy.MotherZombieSystem;
import com.rennovel.escaptaingun.system.enemy.SmockerSystem;
import com.rennovel.escaptaingun.system.enemy.ZombieSystem;
import com.rennovel.escaptaingun.typeEnum.TypeEnum.Level;
import com.rennovel.escaptaingun.typeEnum.TypeEnum.ObstacleName;
import com.rennovel.escaptaingun.weapon.Weapon;
import com.rennovel.escaptaingun.weapon.WeaponBag;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Play, each case from the start of a level.
 */
public class PlayTest {
	/**
	 * Shared by every case and built once in start(), so all cases run one after another against
	 * the same screen and pooled engine.
	 */
	static GameHarness h;

	@BeforeClass
	public static void start() throws Exception {
		h = new GameHarness();
	}

	@Before
	public void lives() {
		// Adds MAX_LIFE lives before each case, so a case that drains lives (the death case takes
		// them to zero) does not pass that count on to the next one.
		GameData.instance.addLife(GameData.MAX_LIFE);
		// Gives all three characters' data the bag's first weapon, undoing the guns set by the
		// burn case and any gun a box handed out.
		GameData.instance.piData.weapon = GameData.instance.poData.weapon = GameData.instance.chiData.weapon = WeaponBag.getInstance().arrWeapon.first();
	}

	void startLevel(Level level) {
		// Switches the screen to the game view at this level, then runs one frame so the entities
		// the level creates exist before a case looks them up.
		h.screen.setView(GameScreen.State_View.GAME_VIEW, level);
		h.frames(1);
	}

	static Weapon weapon(Weapon.TypeWeapon type) {
		// Linear search by type that returns the first match, or null when no weapon has that
		// type; BagsTest checks that every type is in the bag.
		for (Weapon weapon : WeaponBag.getInstance().arrWeapon)
			if (weapon.typeWeapon == type)
				return weapon;
		return null;
	}

	/** Builds an enemy at (x, y) through its level's own generation. */
	void generate(EnemyGeneration generation, ObstacleName name, float x, float y) {
		// Resets the shared static param before filling it, so no field from an earlier spawn
		// leaks into this one.
		ObstacleParam param = ObstacleParam.param.reset();
		param.obstacleName = name;
		param.position.set(x, y);
		// Each generation system builds its own kinds of enemy, so the caller must pass the system
		// that matches the name.
		generation.generate(param);
	}

	/** Builds a boss the given height above the camera centre. */
	void boss(EnemyGeneration generation, ObstacleName name, float above) {
		// Centres the boss on the camera x. Because the camera position is the view's centre,
		// above = viewportHeight / 2 puts the boss on the top edge and viewportHeight * 2 puts it
		// well above the view.
		generate(generation, name, h.screen.cam.position.x, h.screen.cam.position.y + above);
	}

	Entity spawn(ObstacleName name, float x, float y) {
		// Builds the enemy through ZombieSystem and returns the last entity with a
		// ZombieComponent, relying on the new one being at the end of that list.
		generate(h.screen.pooledEngine.getSystem(ZombieSystem.class), name, x, y);
		ImmutableArray<Entity> zombies = h.all(ZombieComponent.class);
		return zombies.get(zombies.size() - 1);
	}

	@Test
	public void dragMovesTheSquadInViewAndShotsTakeEnemyHealth() {
		startLevel(Level.LV1);
		// Left edge of the view: the camera x minus half the viewport width.
		float left = h.screen.cam.position.x - h.screen.cam.viewportWidth / 2;
		// Steers 60 times toward a point 1000 units left of the view, so the squad is pushed
		// against the left bound; each character must stop within one unit of the edge.
		for (int i = 0; i < 60; i++)
			h.steer(left - 1000, h.screen.cam.position.y - 300);
		h.release();
		ImmutableArray<Entity> characters = h.all(CharacterComponent.class);
		assertEquals(3, characters.size());
		for (int i = 0; i < characters.size(); i++)
			assertTrue(GameHarness.transform(characters.get(i)).pos.x >= left - 1);
		// The squad's centre must also end more than 150 left of the camera, which proves the drag
		// moved it and did not only keep it in bounds.
		assertTrue(GameData.instance.centerCharacter.x < h.screen.cam.position.x - 150);

		// For every obstacle added from now on, records the configured ZB_DI health; the check
		// below only reads entries whose name is ZB_DI, so values stored for other kinds are never
		// compared.
		final HashMap<Entity, Float> full = new HashMap<>();
		h.screen.pooledEngine.addEntityListener(Family.getFor(ObstacleComponent.class), new EntityListener() {
			public void entityAdded(Entity entity) {
				full.put(entity, GameData.instance.infoEnemys.get(ObstacleName.ZB_DI).health * 1f);
			}

			public void entityRemoved(Entity entity) {
				// Removed entities leave the map, so it only holds obstacles still in the engine.
				full.remove(entity);
			}
		});
		// First waits until any player bullet exists, then until some ZB_DI has less health than
		// the value recorded when it was added.
		assertTrue(h.play(20, null, () -> h.all(BulletAliveComponent.class).size() > 0));
		assertTrue(h.play(20, null, () -> {
			for (Entity zombie : full.keySet())
				if (zombie.getComponent(ObstacleComponent.class).name == ObstacleName.ZB_DI
						&& zombie.getComponent(ObstacleComponent.class).health < full.get(zombie))
					return true;
			return false;
		}));
	}

	@Test
	public void aShotBoxOpensAndTouchingItsGunChangesTheWeapon() {
		startLevel(Level.LV1);
		// Boxes come from the level itself, so the case waits until one exists.
		assertTrue(h.play(20, null, () -> h.all(BoxComponent.class).size() > 0));
		final Entity box = h.all(BoxComponent.class).first();
		final BoxComponent boxComponent = box.getComponent(BoxComponent.class);
		// Runs with the box as target until it opens or loses its BoxComponent; the next line then
		// requires that it opened and did not simply vanish.
		assertTrue(h.play(30, box, () -> boxComponent.open || box.getComponent(BoxComponent.class) == null));
		assertTrue(boxComponent.open);
		// Keeps the shown weapon type before the box is used up.
		Weapon.TypeWeapon type = boxComponent.weapon.typeWeapon;
		// Waits until the box's movement is inactive before the pickup run.
		assertTrue(h.play(5, null, () -> !box.getComponent(MovementComponent.class).active));
		// The run with the extra true flag lasts until the box loses its BoxComponent, and the
		// check below ties that to a weapon change.
		assertTrue(h.play(10, box, true, () -> box.getComponent(BoxComponent.class) == null));
		// Any of the three characters may have picked it up, so the check accepts whichever one
		// now holds the captured type.
		assertTrue(GameData.instance.piData.weapon.typeWeapon == type || GameData.instance.poData.weapon.typeWeapon == type
				|| GameData.instance.chiData.weapon.typeWeapon == type);
	}

	@Test
	public void flameShotsBurnAndFreezeShotsFreeze() {
		// The weapons are set before startLevel, so Pi and Po enter the level already holding
		// them.
		GameData.instance.piData.weapon = weapon(Weapon.TypeWeapon.DANLUA);
		GameData.instance.poData.weapon = weapon(Weapon.TypeWeapon.DANBANG);
		startLevel(Level.LV1);
		Entity pi = h.character(CharacterName.PI), po = h.character(CharacterName.PO);
		// Both flowers spawn 220 units above their shooter; the second is offset 20 to the left of
		// Po.
		final Entity burning = spawn(ObstacleName.HOA_NHA_DAN, GameHarness.transform(pi).pos.x, GameHarness.transform(pi).pos.y + 220);
		final Entity frozen = spawn(ObstacleName.HOA_NHA_DAN, GameHarness.transform(po).pos.x - 20, GameHarness.transform(po).pos.y + 220);
		// Also passes when the flower has already lost its ObstacleComponent, because the burning
		// shots may kill it before this check sees the flame.
		assertTrue(h.runUntil(3, () -> burning.getComponent(FlamingComponent.class) != null || burning.getComponent(ObstacleComponent.class) == null));
		assertTrue(h.runUntil(3, () -> frozen.getComponent(FreezingComponent.class) != null));
		h.frames(1);
		// A frozen enemy's sprite animation speed is exactly zero.
		assertEquals(0, frozen.getComponent(SpriterComponent.class).scaleSpeed, 0);
		// Po goes back to the starting gun and resetWeapon applies the change, so no new shots
		// refreeze the flower while it thaws.
		GameData.instance.poData.weapon = WeaponBag.getInstance().arrWeapon.first();
		h.screen.pooledEngine.getSystem(com.rennovel.escaptaingun.system.CharacterSystem.class).resetWeapon();
		// The squad steps aside so the frozen flower lives to thaw.
		float aside = h.screen.cam.position.x + 250;
		assertTrue(h.runUntil(5, () -> {
			h.steer(aside, GameData.instance.centerCharacter.y);
			return frozen.getComponent(FreezingComponent.class) == null;
		}));
		h.frames(1);
		// Once the freeze is gone, the animation speed is back to 1.
		assertEquals(1, frozen.getComponent(SpriterComponent.class).scaleSpeed, 0);
	}

	@Test
	public void aKilledEnemyDropsCoinsAndACollectedCoinIsSaved() {
		startLevel(Level.LV1);
		// Stored coin count, with 10 as the fallback when nothing is saved; the case waits for the
		// stored value to rise above this.
		int saved = GameData.getInt(GameData.COIN, 10);
		assertTrue(h.play(30, null, () -> h.all(ItemComponent.class).size() > 0));
		Entity coin = h.all(ItemComponent.class).first();
		assertTrue(h.play(10, coin, true, () -> GameData.getInt(GameData.COIN, 10) > saved));
		// After pickup, the in-memory coin count must equal the saved one.
		assertEquals(GameData.getInt(GameData.COIN, 10), GameData.instance.coin);
	}

	@Test
	public void aBackgroundHazardSpawnsAndBlocksWhatRunsIntoIt() {
		startLevel(Level.LV2);
		h.frames(2);
		Entity pi = h.character(CharacterName.PI);
		Rectangle piBound = pi.getComponent(BoundComponent.class).rectangle;
		// Just right of Pi's centre, from its middle up; it scrolls down over Pi.
		generate(h.screen.pooledEngine.getSystem(BackgroundSystem.class), ObstacleName.OBSTACLE_BACKGROUND,
				piBound.x + piBound.width / 2 + 1, piBound.y + piBound.height / 2 - 4);
		ImmutableArray<Entity> hazards = h.all(HazardComponent.class, BackgroundElementComponent.class);
		// Only the hazard generated here has both components, so first() is that hazard.
		assertEquals(1, hazards.size());
		Rectangle hazard = hazards.first().getComponent(HazardComponent.class).bound;
		float x = GameHarness.transform(pi).pos.x;
		// Two rightward steers; each time Pi must still overlap the hazard with an x velocity of
		// zero, so the hazard is blocking its movement.
		for (int i = 0; i < 2; i++) {
			h.steer(x + 300, piBound.y);
			assertTrue(piBound.overlaps(hazard));
			assertEquals(0, pi.getComponent(MovementComponent.class).veloc.x, 0);
		}
		// Over both steers, Pi may drift at most 20 units from where it started.
		assertEquals(x, GameHarness.transform(pi).pos.x, 20);
	}

	@Test
	public void aCharacterAtZeroHealthIsRemovedAndRevivesAfterItsTime() {
		startLevel(Level.LV1);
		final Entity pi = h.character(CharacterName.PI);
		// At one health point, a single touch from the zombie spawned on top of Pi brings it to
		// zero.
		GameData.instance.piData.health = 1;
		spawn(ObstacleName.ZB_DI, GameHarness.transform(pi).pos.x, GameHarness.transform(pi).pos.y);
		assertTrue(h.runUntil(2, () -> h.character(CharacterName.PI) == null));
		assertEquals(0, GameData.instance.piData.health);
		// For revive - 1 the condition must never turn true, so Pi does not come back early; the
		// next line allows 2 more for it to return.
		assertTrue(h.runUntil(GameData.instance.piData.revive - 1, () -> h.character(CharacterName.PI) != null) == false);
		assertTrue(h.runUntil(2, () -> h.character(CharacterName.PI) != null));
		// A revived character comes back at full health.
		assertEquals(GameData.instance.piData.maxHealth, GameData.instance.piData.health);
	}

	void killSquad() {
		// Sets every character to 1 health and spawns a zombie on each one, so a single contact
		// kills the whole squad.
		ImmutableArray<Entity> characters = h.all(CharacterComponent.class);
		for (int i = 0; i < characters.size(); i++) {
			characters.get(i).getComponent(CharacterComponent.class).data.health = 1;
			spawn(ObstacleName.ZB_DI, GameHarness.transform(characters.get(i)).pos.x, GameHarness.transform(characters.get(i)).pos.y);
		}
	}

	@Test
	public void allCharactersDeadCostALifeAndShowRetryAndAtNoLivesTheMenu() throws Exception {
		startLevel(Level.LV1);
		// Lives before the deaths; one squad wipe must cost exactly one life, and the new count
		// must be saved under LIFE.
		int life = GameData.instance.life;
		killSquad();
		assertTrue(h.runUntil(3, () -> h.screen.gameView.state == GameView.GameViewState.DEATH));
		assertEquals(life - 1, GameData.getInt(GameData.LIFE, 0));
		h.seconds(1);
		// A second after the death, the retry panel's y is above zero.
		assertTrue(h.screen.gameView.retryGroup.getY() > 0);

		// Child 2 of the retry panel puts the game back into PLAYING.
		h.click(h.screen.gameView.retryGroup.getChildren().get(2));
		assertEquals(GameView.GameViewState.PLAYING, h.screen.gameView.state);
		// The next death must leave zero lives, so these two calls must leave exactly one.
		GameData.instance.addLife(-Integer.MAX_VALUE);
		GameData.instance.addLife(1);
		killSquad();
		assertTrue(h.runUntil(3, () -> h.screen.gameView.state == GameView.GameViewState.DEATH));
		assertEquals(0, GameData.instance.life);
		// With no lives left, the retry panel stays below zero.
		assertTrue(h.screen.gameView.retryGroup.getY() < 0);
		// h.view() declares a checked exception, so the lambda rethrows it unchecked to fit the
		// condition type.
		assertTrue(h.runUntil(5, () -> {
			try {
				return h.view() == GameScreen.State_View.MENU_VIEW;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}));
	}

	@Test
	public void pauseStopsTheWorldAndResumeMenuAndBackspaceWorkAsTheCodeSays() throws Exception {
		startLevel(Level.LV3);
		h.seconds(1);
		h.key(Keys.BACKSPACE);
		// Backspace during play switches to PAUSE.
		assertEquals(GameView.GameViewState.PAUSE, h.screen.gameView.state);
		float y = h.screen.cam.position.y;
		h.seconds(1);
		// The camera y does not move during a second of pause, so the world is stopped.
		assertEquals(y, h.screen.cam.position.y, 0);
		h.key(Keys.BACKSPACE);
		// A second Backspace does not resume; the game stays paused.
		assertEquals(GameView.GameViewState.PAUSE, h.screen.gameView.state);
		// Children of the pause panel in add order: background, menu, play, settings.
		h.click(h.screen.gameView.pauseGroup.getChildren().get(2));
		assertEquals(GameView.GameViewState.PLAYING, h.screen.gameView.state);
		h.seconds(1);
		// After play resumes, the camera has moved up again.
		assertTrue(h.screen.cam.position.y > y);

		h.key(Keys.BACKSPACE);
		// Zeroes CURRENT_LEVEL so the assertion after the menu click shows that leaving from the
		// pause menu writes the current level, which is 2 while on LV3.
		GameData.putInt(GameData.CURRENT_LEVEL, 0);
		// Child 1 is the menu button, following the order given above.
		h.click(h.screen.gameView.pauseGroup.getChildren().get(1));
		assertEquals(GameScreen.State_View.MENU_VIEW, h.view());
		assertEquals(2, GameData.getInt(GameData.CURRENT_LEVEL, 0));
	}

	@Test
	public void aBossDeathCompletesTheLevelSavesProgressAndStartsTheNextLevel() {
		startLevel(Level.LV1);
		// Clears the record, so the assertion below proves that finishing LV1 writes 1.
		GameData.putInt(GameData.MAX_LEVEL_PLAYED, 0);
		// infoLV.LV turning 1 marks the move to the next level; the run gets up to 200 to reach
		// the boss and kill it.
		assertTrue(h.play(200, null, () -> GameData.instance.infoLV.LV == 1));
		assertEquals(1, GameData.getInt(GameData.CURRENT_LEVEL, 0));
		assertEquals(1, GameData.getInt(GameData.MAX_LEVEL_PLAYED, 0));
		// The next level starts directly in PLAYING.
		assertEquals(GameView.GameViewState.PLAYING, h.screen.gameView.state);
	}

	@Test
	public void aPumpkinBossKilledBeforeItWakesStillEndsTheLevel() {
		startLevel(Level.LV4);
		// Two viewport heights above the centre, so the boss is created far outside the view.
		boss(h.screen.pooledEngine.getSystem(BossPumpkinSystem.class), ObstacleName.BOSS_BI_NGO, h.screen.cam.viewportHeight * 2);
		BossPumpkinComponent boss = h.all(BossPumpkinComponent.class).first().getComponent(BossPumpkinComponent.class);
		// Kills both eyes and the extra part by hand: zero health plus a RemovalComponent, the
		// same marks CollisionSystemTest shows for a killed obstacle.
		for (Entity part : new Entity[] { boss.eye1, boss.eye2, boss.bossExtra }) {
			part.getComponent(ObstacleComponent.class).health = 0;
			part.add(h.screen.pooledEngine.createComponent(RemovalComponent.class));
		}
		h.frames(1);
		// One frame later the boss has recorded both deaths and is not active.
		assertTrue(!boss.isActive && boss.bossPumpkinDie && boss.bossExtraDie);
		// The level must still end (CURRENT_LEVEL goes from LV4's 3 to 4), and the boss entity
		// must be gone.
		assertTrue(h.play(10, null, () -> GameData.getInt(GameData.CURRENT_LEVEL, 0) == 4));
		assertEquals(0, h.all(BossPumpkinComponent.class).size());
	}

	@Test
	public void aPumpkinBossWhoseExtraDiesFirstFightsOnWithoutIt() {
		startLevel(Level.LV4);
		boss(h.screen.pooledEngine.getSystem(BossPumpkinSystem.class), ObstacleName.BOSS_BI_NGO, h.screen.cam.viewportHeight / 2);
		final BossPumpkinComponent boss = h.all(BossPumpkinComponent.class).first().getComponent(BossPumpkinComponent.class);
		// Only the extra part is killed; the boss must mark it dead and not shown, and must still
		// become active within 20.
		boss.bossExtra.getComponent(ObstacleComponent.class).health = 0;
		boss.bossExtra.add(h.screen.pooledEngine.createComponent(RemovalComponent.class));
		h.frames(1);
		assertTrue(boss.bossExtraDie && !boss.bossExtraAppear);
		assertTrue(h.runUntil(20, () -> boss.isActive));
	}

	@Test
	public void aVerticalSmokeFlowerHurtsWithItsSmoke() {
		startLevel(Level.LV1);
		Entity pi = h.character(CharacterName.PI);
		Rectangle piBound = pi.getComponent(BoundComponent.class).rectangle;
		// Smoker centred on Pi's bound, 20 units lower than its bottom edge.
		generate(h.screen.pooledEngine.getSystem(SmockerSystem.class), ObstacleName.HOA_PHUT_KHOI_DOC,
				piBound.x + piBound.width / 2, piBound.y - 20);
		ImmutableArray<Entity> smokers = h.all(SmockerComponent.class);
		final Entity smoke = smokers.get(smokers.size() - 1);
		final CharacterComponent character = pi.getComponent(CharacterComponent.class);
		// Damage is detected through Pi's avoid list; CollisionSystemTest shows that a character
		// adds the entity that hurt it to avoids.
		assertTrue(h.runUntil(4, () -> {
			for (CharacterComponent.EntityAvoid avoid : character.avoids)
				if (avoid.entity == smoke)
					return true;
			return false;
		}));
	}

	@Test
	public void aWaterZombieTakesItsHoleAndWaveWithItWhenItDies() {
		startLevel(Level.LV7);
		Entity zombie = spawn(ObstacleName.ZB_CHUI_NUOC, h.screen.cam.position.x, h.screen.cam.position.y + 300);
		// userData holds the zombie's props as an Entity array; the first must carry a
		// HazardComponent.
		Entity[] props = (Entity[]) zombie.getComponent(ZombieComponent.class).userData;
		assertNotNull(props[0].getComponent(HazardComponent.class));
		// Marks the zombie for removal; one frame later, no prop may still have a
		// TransformComponent.
		zombie.add(h.screen.pooledEngine.createComponent(RemovalComponent.class));
		h.frames(1);
		for (Entity prop : props)
			assertNull(prop.getComponent(TransformComponent.class));
	}

	@Test
	public void theAxeBossThrowsFromBothSidesOfItself() {
		startLevel(Level.LV2);
		boss(h.screen.pooledEngine.getSystem(BossThrowAxeSystem.class), ObstacleName.BOSS_THROW_AXE, h.screen.cam.viewportHeight / 2);
		final Entity boss = h.all(BossThrowAxeComponent.class).first();
		// The axe region; only enemy bullets drawn with this exact instance count as axe throws.
		final Object axe = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.CHARACTER).findRegion("riu");
		final Array<Float> sides = new Array<>();
		h.screen.pooledEngine.addEntityListener(Family.getFor(BulletEnemyComponent.class), new EntityListener() {
			public void entityAdded(Entity entity) {
				if (entity.getComponent(TextureComponent.class).region == axe) {
					Rectangle bound = entity.getComponent(BoundComponent.class).rectangle;
					TransformComponent at = GameHarness.transform(entity), from = GameHarness.transform(boss);
					// Distance from the boss x to the axe's x plus half its bound width; the first
					// two throws must give -50, then 50.
					sides.add(at.pos.x + bound.width / 2 - from.pos.x);
					// Axes leave at exactly the boss's y.
					assertEquals(from.pos.y, at.pos.y, 0);
				}
			}

			public void entityRemoved(Entity entity) {
			}
		});
		assertTrue(h.runUntil(5, () -> sides.size >= 2));
		assertEquals(-50, sides.get(0), 0.01f);
		assertEquals(50, sides.get(1), 0.01f);
	}

	@Test
	public void theLaboratoryBossShowsItsFourSpawnPoints() {
		startLevel(Level.LV5);
		// Placed at the camera centre, with no height offset.
		boss(h.screen.pooledEngine.getSystem(MotherZombieSystem.class), ObstacleName.BOSS_LABOTARY, 0);
		MotherZombieComponent mother = h.all(MotherZombieComponent.class).first().getComponent(MotherZombieComponent.class);
		// All four spawn points must carry a SpriterComponent.
		for (Entity spawn : new Entity[] { mother.spawn1, mother.spawn2, mother.spawn3, mother.spawn4 })
			assertNotNull(spawn.getComponent(SpriterComponent.class));
	}

	@Test
	public void theLastBossDeathShowsTheEndSceneThenTheMenu() throws Exception {
		startLevel(Level.LV8);
		boss(h.screen.pooledEngine.getSystem(GhostBossSystem.class), ObstacleName.BOSS_QUAN_TAI, h.screen.cam.viewportHeight / 2);
		// Allows up to 400 for the boss to be killed and the end view to appear.
		assertTrue(h.play(400, null, () -> {
			try {
				return h.view() == GameScreen.State_View.END_VIEW;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}));
		// Finishing the last level sets CURRENT_LEVEL back to 0; the fallback of -1 makes a
		// missing value fail.
		assertEquals(0, GameData.getInt(GameData.CURRENT_LEVEL, -1));
		// The end view has its own removal system once it is shown.
		assertNotNull(h.screen.endView.removalSystem);
		// The end scene must reach END within 40, and the menu must then follow within 20.
		assertTrue(h.runUntil(40, () -> h.screen.endView.state == EndView.StateEndView.END));
		assertTrue(h.runUntil(20, () -> {
			try {
				return h.view() == GameScreen.State_View.MENU_VIEW;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}));
	}
}
