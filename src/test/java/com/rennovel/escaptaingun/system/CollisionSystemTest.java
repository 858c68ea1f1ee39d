/*
 * Builds small entities by hand in a fresh GamePooledEngine that has only CollisionSystem, then
 * calls update(0) so one collision pass runs with no time passing. Each entity gets a bound and a
 * transform at the same corner. Bullets and characters sit at (0,0) with size 10 and obstacles at
 * (5,5) with size 20, so they overlap by default. After each pass the cases check health, removal
 * marks, dropped items, avoid lists, velocity clipping and item claims.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.rennovel.escaptaingun.CharacterData;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.Items;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BulletAliveComponent;
import com.rennovel.escaptaingun.component.BulletEnemyComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.HazardCollisionComponent;
import com.rennovel.escaptaingun.component.HazardComponent;
import com.rennovel.escaptaingun.component.ItemComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.screen.GameHarness;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Damage, deaths and blocking as CollisionSystem applies them in one frame.
 */
public class CollisionSystemTest {
	GamePooledEngine engine;
	CollisionSystem collision;

	@BeforeClass
	public static void assets() throws Exception {
		new GameHarness();
	}

	@Before
	public void engine() {
		// A new engine per case, so entities from one case never collide in the next.
		engine = new GamePooledEngine(100, 100, 10, 100);
		collision = new CollisionSystem(engine);
		engine.addSystem(collision);
	}

	/**
	 * The transform matches the bound corner; all components are added before addEntity so the
	 * entity is inserted with its full set.
	 */
	Entity add(float x, float y, float w, float h, Component... components) {
		Entity entity = engine.createEntity();
		BoundComponent bound = engine.createComponent(BoundComponent.class);
		bound.rectangle.set(x, y, w, h);
		TransformComponent transform = engine.createComponent(TransformComponent.class);
		transform.pos.set(x, y, 0);
		entity.add(bound).add(transform);
		for (Component component : components)
			entity.add(component);
		engine.addEntity(entity);
		return entity;
	}

	Entity bullet(float damage) {
		BulletAliveComponent bullet = engine.createComponent(BulletAliveComponent.class);
		bullet.damage = damage;
		return add(0, 0, 10, 10, bullet);
	}

	/**
	 * items are what the obstacle drops when it dies; avoid sets avoidBullet.
	 */
	Entity obstacle(float health, boolean avoid, Items... items) {
		ObstacleComponent obstacle = engine.createComponent(ObstacleComponent.class);
		obstacle.health = health;
		obstacle.avoidBullet = avoid;
		obstacle.items.addAll(items);
		return add(5, 5, 20, 20, obstacle);
	}

	Entity character(int health) {
		CharacterComponent character = engine.createComponent(CharacterComponent.class);
		character.name = CharacterComponent.CharacterName.PI;
		character.data = new CharacterData();
		character.data.health = health;
		return add(0, 0, 10, 10, character, engine.createComponent(MovementComponent.class),
				engine.createComponent(HazardCollisionComponent.class));
	}

	@Test
	public void aBulletTakesHealthDownToZeroAndAKillDropsOneCoinPerItem() {
		Entity bullet = bullet(15);
		Entity zombie = obstacle(10, false, Items.GOLD, Items.GOLD);
		// 15 damage on 10 health: health stops at 0, not -5; both entities get a RemovalComponent,
		// and two GOLD items give two ItemComponent entities.
		collision.update(0);
		assertEquals(0, zombie.getComponent(ObstacleComponent.class).health, 0);
		assertNotNull(zombie.getComponent(RemovalComponent.class));
		assertNotNull(bullet.getComponent(RemovalComponent.class));
		assertEquals(2, engine.getEntitiesFor(Family.getFor(ItemComponent.class)).size());

		Entity second = bullet(4);
		Entity tough = obstacle(10, false);
		// The first pair is removed so only the new bullet and obstacle collide.
		engine.removeEntity(zombie);
		engine.removeEntity(bullet);
		collision.update(0);
		// 4 damage on 10 leaves 6 and sets fade to 8; the obstacle survives, but the bullet is
		// still used up.
		assertEquals(6, tough.getComponent(ObstacleComponent.class).health, 0);
		assertNull(tough.getComponent(RemovalComponent.class));
		assertEquals(8, tough.getComponent(ObstacleComponent.class).fade);
		assertNotNull(second.getComponent(RemovalComponent.class));
	}

	@Test
	public void anObstacleThatAvoidsBulletsLetsThemThroughUnharmedAndOtherHitsStillCount() {
		Entity bullet = bullet(15);
		Entity ghost = obstacle(10, true);
		BulletAliveComponent shot = engine.createComponent(BulletAliveComponent.class);
		shot.damage = 4;
		// A second pair far away at (100,100) shows that a bullet passing through the ghost does
		// not stop other hits in the same pass.
		Entity other = add(100, 100, 10, 10, shot);
		ObstacleComponent zombie = engine.createComponent(ObstacleComponent.class);
		zombie.health = 10;
		add(105, 105, 20, 20, zombie);
		collision.update(0);
		assertEquals(10, ghost.getComponent(ObstacleComponent.class).health, 0);
		// The bullet that passed through the ghost stays alive.
		assertNull(bullet.getComponent(RemovalComponent.class));
		assertEquals(6, zombie.health, 0);
		assertNotNull(other.getComponent(RemovalComponent.class));
	}

	@Test
	public void anEnemyBulletHurtsACharacterAndAtZeroRemovesIt() {
		Entity pi = character(15);
		BulletEnemyComponent shot = engine.createComponent(BulletEnemyComponent.class);
		shot.damage = 10;
		Entity bullet = add(0, 0, 5, 5, shot);
		collision.update(0);
		// 10 damage on 15 leaves 5: the character is hurt but not removed.
		assertEquals(5, pi.getComponent(CharacterComponent.class).data.health);
		assertNull(pi.getComponent(RemovalComponent.class));
		assertNotNull(bullet.getComponent(RemovalComponent.class));
		engine.removeEntity(bullet);
		// Reuses the variable for a fresh bullet; another 10 takes 5 down to 0 (not -5) and marks
		// Pi for removal.
		add(0, 0, 5, 5, shot = engine.createComponent(BulletEnemyComponent.class));
		shot.damage = 10;
		collision.update(0);
		assertEquals(0, pi.getComponent(CharacterComponent.class).data.health);
		assertNotNull(pi.getComponent(RemovalComponent.class));
	}

	@Test
	public void touchingAnObstacleHurtsOnceUntilItsAvoidDelayRunsOutWhileOthersStillHurt() {
		Entity pi = character(50);
		Entity zombie = obstacle(10, false);
		zombie.getComponent(ObstacleComponent.class).dam = 10;
		// The zombie hits alone: 50 - 10 = 40. The fence added next takes 5 more, to 35, while the
		// zombie touching Pi again in that pass does not hurt, because it is the first entry in
		// avoids.
		collision.update(0);
		Entity fence = obstacle(10, false);
		fence.getComponent(ObstacleComponent.class).dam = 5;
		collision.update(0);
		assertEquals(35, pi.getComponent(CharacterComponent.class).data.health);
		assertSame(zombie, pi.getComponent(CharacterComponent.class).avoids.first().entity);
		// A third pass with both still overlapping leaves 35; with a delta of 0, no avoid delay
		// ever runs out.
		collision.update(0);
		assertEquals(35, pi.getComponent(CharacterComponent.class).data.health);
	}

	@Test
	public void aHazardStopsOnlyMovementTowardItsBlockingSide() {
		Entity pi = character(50);
		HazardComponent hazard = engine.createComponent(HazardComponent.class);
		// The hazard spans y 8 to 18 and overlaps the top of Pi's 0 to 10 bound, so moving up (y
		// +40) is zeroed while x 30 is kept.
		hazard.bound.set(0, 8, 10, 10);
		add(0, 8, 10, 10, hazard);
		MovementComponent movement = pi.getComponent(MovementComponent.class);
		movement.veloc.set(30, 40);
		collision.update(0);
		assertEquals(0, movement.veloc.y, 0);
		assertEquals(30, movement.veloc.x, 0);
		// Moving down, away from the hazard, is not blocked.
		movement.veloc.set(0, -40);
		collision.update(0);
		assertEquals(-40, movement.veloc.y, 0);
	}

	@Test
	public void theFirstCharacterToReachACoinClaimsIt() {
		Entity pi = character(50);
		// Pi's pickup area covers both items, yet in one pass only the first item is claimed with
		// Pi as target; the other stays inactive.
		pi.getComponent(CharacterComponent.class).recEatTreasure.set(0, 0, 200, 200);
		ItemComponent item = engine.createComponent(ItemComponent.class);
		add(50, 50, 10, 10, item);
		ItemComponent other = engine.createComponent(ItemComponent.class);
		add(60, 60, 10, 10, other);
		collision.update(0);
		assertTrue(item.isActive);
		assertSame(pi, item.target);
		assertFalse(other.isActive);
	}
}
