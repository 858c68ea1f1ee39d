/*
 * Creates and steers two kinds of flying ghost enemies, MA_TROI and MA_BAY. generate builds each
 * entity from pooled components, with per-kind speed and attack settings. processEntity then runs
 * checkDown, checkAround and checkAttack every frame, in that order. A ghost in the MOVEDOWN state
 * descends until its bounds are inside the camera view, then switches to MOVEAROUND. While in
 * MOVEAROUND it wanders between margins of the view and fires bullet volleys by posting a shared
 * EnemyBulletParameter.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameAsset.ParticleName;
import com.rennovel.escaptaingun.GameAsset.SpriterName;
import com.rennovel.escaptaingun.GameAsset.TextureAtlasName;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.FlyGhostComponent;
import com.rennovel.escaptaingun.component.FlyGhostComponent.FlyGhostState;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.EnemyBulletParameter;
import com.rennovel.escaptaingun.param.ObstacleParam;
import com.rennovel.escaptaingun.pool.SpriterPool;
import com.rennovel.escaptaingun.system.common.IteratingObserverSystem;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;
import com.rennovel.escaptaingun.weapon.EnemyAttackStyle;
import com.rennovel.escaptaingun.weapon.EnemyAttackStyleBag;
import com.rennovel.escaptaingun.weapon.EnemyWeapon;
import com.rennovel.escaptaingun.weapon.EnemyWeapon.EnemyWeaponType;

import java.util.HashMap;

public class FlyGhostSystem extends IteratingObserverSystem implements
		EnemyGeneration {
	/**
	 * Maps each supported obstacle name to the entity name in the ENEMY Spriter data; only MA_TROI
	 * and MA_BAY are entered.
	 */
	HashMap<TypeEnum.ObstacleName, String> nameToString = new HashMap<TypeEnum.ObstacleName, String>();

	GamePooledEngine engine;
	GameCamera camera;
	/**
	 * One weapon shared by every ghost this system spawns; it is set on each bullet parameter
	 * before posting.
	 */
	EnemyWeapon weapon;
	ImmutableArray<Entity> characters;
	/**
	 * dan1 is the bullet image for MA_BAY and dan2 the one for MA_TROI.
	 */
	TextureRegion dan1;
	TextureRegion dan2;
	static Vector2 temp = new Vector2();
	static Vector2 temp2 = new Vector2();

	public FlyGhostSystem(GamePooledEngine engine, GameCamera camera) {
		super(Family.getFor(FlyGhostComponent.class));
		this.engine = engine;
		this.camera = camera;
		nameToString.put(TypeEnum.ObstacleName.MA_TROI, "Matroi");
		nameToString.put(TypeEnum.ObstacleName.MA_BAY, "Mabay");
		weapon = new EnemyWeapon(EnemyWeaponType.SKULL, 10, 300);

		characters = engine
				.getEntitiesFor(Family.getFor(CharacterComponent.class));
		dan1 = GameAsset.getInstance()
				.fetch(TextureAtlasName.CHARACTER).findRegion("danquai2");
		dan2 = GameAsset.getInstance()
				.fetch(TextureAtlasName.CHARACTER).findRegion("danquai3");
	}

	@Override
	public void generate(ObstacleParam param) {
		// Components come from the engine's pools, and the entity is added to the engine only
		// after every component is attached.
		Entity entity = engine.createEntity();
		TransformComponent transformComponent = engine
				.createComponent(TransformComponent.class);
		BoundComponent boundComponent = engine
				.createComponent(BoundComponent.class);
		DrawableComponent drawableComponent = engine
				.createComponent(DrawableComponent.class);
		SpriterComponent spriterComponent = engine
				.createComponent(SpriterComponent.class);
		ObstacleComponent obstacleComponent = engine
				.createComponent(ObstacleComponent.class);
		FlyGhostComponent flyGhostComponent = engine
				.createComponent(FlyGhostComponent.class);
		MovementComponent movementComponent = engine
				.createComponent(MovementComponent.class);

		spriterComponent.drawer = GameAsset.getInstance()
				.fetch(SpriterName.ENEMY).drawer;
		spriterComponent.shape = SpriterPool.getInstance()
				.get(GameAsset.getInstance().fetch(SpriterName.ENEMY).data
						.getEntity(nameToString.get(param.obstacleName)));
		spriterComponent.shape.speed = 20;
		spriterComponent.shape.setScale(1f);

		// The bounds are the sprite's bounding size times its scale; with scale 1 this is the raw
		// size.
		boundComponent.rectangle.width = spriterComponent.shape
				.getBoundingRectangle(null).size.width
				* spriterComponent.shape.getScale();
		boundComponent.rectangle.height = spriterComponent.shape
				.getBoundingRectangle(null).size.height
				* spriterComponent.shape.getScale();
		// Centres the bounds on the position: a width of 80 and height of 60 give an offset of
		// (-40, -30).
		boundComponent.offset.set(-boundComponent.rectangle.width / 2,
				-boundComponent.rectangle.height / 2);

		transformComponent.pos.set(param.position.x, param.position.y, 0);
		// Health is read per enemy name from GameData; the spawn's items are appended to the
		// component's list.
		obstacleComponent.health = GameData.instance.infoEnemys.get(
				param.obstacleName).health;
		obstacleComponent.destroyParticle = ParticleName.NORMAL_DESTROY;
		obstacleComponent.name = param.obstacleName;
		obstacleComponent.items.addAll(param.arrItem);

		// Per-kind setup; any other name gets no velocity or attack values here.
		switch (obstacleComponent.name) {
		case MA_BAY:
			movementComponent.veloc.set(0, -100);
			flyGhostComponent.attackStyle = EnemyAttackStyleBag.getInstance().styles
					.get(0);
			flyGhostComponent.attackFollow = true;
			flyGhostComponent.maxTurn = 6;
			flyGhostComponent.delayTurnOver = 1;
			// MA_BAY starts in the resting phase (turn equals maxTurn) with a negative timer, so
			// its first volley is delayed. For example, starting at -3 with delayTurnOver 1, it
			// waits 4 seconds.
			flyGhostComponent.attackTime = MathUtils.random(-5f, -1f);
			flyGhostComponent.turn = flyGhostComponent.maxTurn;
			break;
		case MA_TROI:
			movementComponent.veloc.set(0, -100);
			flyGhostComponent.attackStyle = EnemyAttackStyleBag.getInstance().styles
					.get(3);
			flyGhostComponent.attackFollow = true;
			// MA_TROI does not set turn or attackTime here, so both keep the values the pooled
			// component already holds.
			flyGhostComponent.maxTurn = 2;
			flyGhostComponent.delayTurnOver = 2;
			break;
		default:
			break;
		}

		entity.add(transformComponent).add(boundComponent)
				.add(drawableComponent).add(spriterComponent)
				.add(obstacleComponent).add(flyGhostComponent)
				.add(movementComponent);

		engine.addEntity(entity);
	}

	@Override
	public Array<TypeEnum.ObstacleName> fetchNames() {
		// Returns a new array on each call, listing the names generate can build.
		Array<TypeEnum.ObstacleName> names = new Array<TypeEnum.ObstacleName>();
		names.addAll(TypeEnum.ObstacleName.MA_TROI,
				TypeEnum.ObstacleName.MA_BAY);
		return names;
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		ObstacleComponent obstacleComponent = entity
				.getComponent(ObstacleComponent.class);
		// checkDown runs first, so a ghost that switches to MOVEAROUND wanders and can attack in
		// that same frame.
		switch (obstacleComponent.name) {
		case MA_BAY:
			checkDown(entity, deltaTime);
			checkAround(entity, deltaTime);
			checkAttack(entity, dan1, 60, deltaTime);
			break;
		case MA_TROI:
			checkDown(entity, deltaTime);
			checkAround(entity, deltaTime);
			checkAttack(entity, dan2, 0, deltaTime);
			break;
		default:
			break;
		}
	}

	/**
	 * Attacks run in cycles. While turn equals maxTurn the ghost rests until attackTime reaches
	 * delayTurnOver. After that, one volley fires every attackStyle.delay seconds and each volley
	 * raises turn, until it reaches maxTurn again. For example, MA_TROI (maxTurn 2, delayTurnOver
	 * 2) fires two volleys and then rests 2 seconds.
	 */
	private void checkAttack(Entity entity, TextureRegion dan, float rotate,
			float deltaTime) {
		FlyGhostComponent flyGhostComponent = entity
				.getComponent(FlyGhostComponent.class);
		BoundComponent boundComponent = entity
				.getComponent(BoundComponent.class);

		if (flyGhostComponent.state == FlyGhostState.MOVEAROUND) {
			if (flyGhostComponent.turn == flyGhostComponent.maxTurn) {
				flyGhostComponent.attackTime += deltaTime;
				if (flyGhostComponent.attackTime >= flyGhostComponent.delayTurnOver) {
					flyGhostComponent.attackTime = 0;
					flyGhostComponent.turn = 0;
				}

			} else {
				EnemyAttackStyle attackStyle = flyGhostComponent.attackStyle;
				Array<float[]> directs = attackStyle.directs;
				Array<float[]> accels = attackStyle.accels;
				flyGhostComponent.attackTime += deltaTime;
				if (flyGhostComponent.attackTime >= attackStyle.delay) {
					flyGhostComponent.attackTime = 0;
					flyGhostComponent.turn++;
					// The random offset angle is drawn only on the first volley of a cycle, so
					// every volley in that cycle is turned the same way.
					if (flyGhostComponent.turn == 1)
						flyGhostComponent.offsetAngle = MathUtils.random(-90f,
								90f);
					// The same parameter object is refilled for every bullet and posted to
					// observers.
					EnemyBulletParameter param = EnemyBulletParameter
							.getInstance();
					param.weapon = weapon;
					// Bullets start at the horizontal centre of the bounds, a quarter of the
					// height above rectangle.y.
					param.position.set(boundComponent.rectangle.x
							+ boundComponent.rectangle.width / 2,
							boundComponent.rectangle.y
									+ boundComponent.rectangle.height / 4, 0);
					param.region = dan;
					param.rotateSpeed = rotate;
					// One bullet per entry in directs. accels is read with the same index, so it
					// needs at least as many entries. Each acceleration is rotated and then scaled
					// by 300.
					for (int i = 0, size = directs.size; i < size; i++) {
						param.speedDirect
								.set(directs.get(i)[0], directs.get(i)[1])
								.rotate(flyGhostComponent.offsetAngle);
						param.accel
								.set(accels.get(i)[0], accels.get(i)[1])
								.rotate(flyGhostComponent.offsetAngle)
								.scl(300);
						post(param);
					}
				}
			}
		}

	}

	/**
	 * Wandering: each bounce only flips a velocity component that points outward, so a ghost
	 * already heading back inward is left alone.
	 */
	private void checkAround(Entity entity, float deltaTime) {
		FlyGhostComponent flyGhostComponent = entity
				.getComponent(FlyGhostComponent.class);

		if (flyGhostComponent.state == FlyGhostState.MOVEAROUND) {
			flyGhostComponent.timing += deltaTime;
			TransformComponent transformComponent = entity
					.getComponent(TransformComponent.class);
			MovementComponent movementComponent = entity
					.getComponent(MovementComponent.class);
			// The lower limit is 100 units above the camera position, so a ghost moving down below
			// it turns upward.
			if (transformComponent.pos.y < camera.position.y + 100
					&& movementComponent.veloc.y < 0)
				movementComponent.veloc.y *= -1;
			// Every 3 seconds the velocity is rotated by a random whole number of degrees from 0
			// to 360. The side and top checks that follow can correct an outward heading in the
			// same frame, but the bottom check only does so on the next frame.
			if (flyGhostComponent.timing >= 3) {
				flyGhostComponent.timing = 0;
				movementComponent.veloc.rotate(MathUtils.random(0, 360));
			}
			// Side limits sit 50 units inside the left and right edges of the viewport, and the
			// top limit sits 150 units below its top edge.
			if (transformComponent.pos.x < camera.position.x
					- camera.viewportWidth / 2 + 50
					&& movementComponent.veloc.x < 0)
				movementComponent.veloc.x = -movementComponent.veloc.x;
			if (transformComponent.pos.x > camera.position.x
					+ camera.viewportWidth / 2 - 50
					&& movementComponent.veloc.x > 0)
				movementComponent.veloc.x = -movementComponent.veloc.x;
			if (transformComponent.pos.y > camera.position.y
					+ camera.viewportHeight / 2 - 150
					&& movementComponent.veloc.y > 0)
				movementComponent.veloc.y = -movementComponent.veloc.y;
		}
	}

	/**
	 * Ends the descent once the top of the bounds (y plus height) is below the top of the view.
	 */
	private void checkDown(Entity entity, float deltaTime) {
		FlyGhostComponent flyGhostComponent = entity
				.getComponent(FlyGhostComponent.class);

		if (flyGhostComponent.state == FlyGhostState.MOVEDOWN) {
			BoundComponent boundComponent = entity
					.getComponent(BoundComponent.class);

			if (boundComponent.rectangle.y + boundComponent.rectangle.height < camera.position.y
					+ camera.viewportHeight / 2) {
				flyGhostComponent.state = FlyGhostState.MOVEAROUND;
				MovementComponent movementComponent = entity
						.getComponent(MovementComponent.class);
				// On switching, the horizontal speed is a random whole number from -100 to 100
				// while the ghost keeps falling at 100.
				movementComponent.veloc.set(MathUtils.random(-100, 100), -100);
			}

		}
	}

}
