/*
 * Runs the Dracula boss as a timed state machine and spawns it and its bat projectiles as Ashley
 * entities. Each frame processEntity advances the boss's animation, damage, bullet immunity, alpha
 * and position according to its state. The cycle is ATTACK, then STAND (fading out), then
 * DISAPPEAR, then APPEAR (fading in at a random spot), then back to ATTACK. generate creates the
 * boss on its first call only. remove posts a boss-dead event when a non-miniboss Dracula entity
 * is removed.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset.AnimationName;
import com.rennovel.escaptaingun.GameAsset.ParticleName;
import com.rennovel.escaptaingun.GameAsset.SoundName;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DraculaBatComponent;
import com.rennovel.escaptaingun.component.DraculaComponent;
import com.rennovel.escaptaingun.component.DraculaComponent.DraculaState;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.ShadowComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.ObstacleParam;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.rennovel.escaptaingun.system.common.IteratingObserverSystem;
import com.rennovel.escaptaingun.system.common.RemovalSystem.RemoveObjectListener;
import com.rennovel.escaptaingun.typeEnum.TypeEnum.ObstacleName;

/**
 * Processes every entity carrying a DraculaComponent and also acts as the generator and removal
 * listener for that component type.
 */
public class DraculaSystem extends IteratingObserverSystem
		implements RemoveObjectListener<DraculaComponent>, EnemyGeneration {
	/**
	 * Durations in seconds: APPEAR lasts 2, ATTACK 2, STAND and DISAPPEAR 1 each. Normal frames
	 * step every 0.2 and bats launch every 0.5.
	 */
	static final float APPEAR_TIMER = 2.0F;
	static final float ATTACK_TIMER = 2.0F;
	static final float TIME_FRAME = 0.2F;
	static final float TIME_FLY = 0.5F;
	static final float TIME_DISAPPEAR = 1.0F;

	/**
	 * Counts generate calls; the boss is only built while this is 1, and nothing shown resets it.
	 */
	int turn = 0;

	PooledEngine pooledEngine;
	GameCamera camera;

	/**
	 * A live Ashley view of character entities, so its size tracks players being added or removed
	 * without re-querying.
	 */
	ImmutableArray<Entity> characters;

	public DraculaSystem(PooledEngine pooledEngine, GameCamera camera) {
		super(Family.getFor(DraculaComponent.class));
		this.pooledEngine = pooledEngine;
		this.camera = camera;

		characters = pooledEngine.getEntitiesFor(Family.getFor(CharacterComponent.class));
	}

	/**
	 * Reads the boss's components and runs one step of its state machine. Every transition goes
	 * through changeState so timeState restarts from zero.
	 */
	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		DraculaComponent draculaComponent = entity.getComponent(DraculaComponent.class);
		TransformComponent transformComponent = entity.getComponent(TransformComponent.class);
		ObstacleComponent obstacleComponent = entity.getComponent(ObstacleComponent.class);
		MovementComponent movementComponent = entity.getComponent(MovementComponent.class);
		TextureComponent textureComponent = entity.getComponent(TextureComponent.class);
		DrawableComponent drawableComponent = entity.getComponent(DrawableComponent.class);

		// With no characters left the boss is forced into STAND every frame, which fades it out
		// and stops attacks.
		if (characters.size() == 0)
			draculaComponent.state = DraculaState.STAND;

		// timeState counts seconds in the current state and drives every timed transition below.
		draculaComponent.timeState += deltaTime;

		switch (draculaComponent.state) {
			case FIRST:
				draculaComponent.timeFrame += deltaTime;
				// Subtracting TIME_FRAME rather than zeroing keeps leftover time. A 0.25 s frame
				// advances one frame and carries 0.05 s forward.
				if (draculaComponent.timeFrame >= TIME_FRAME) {
					draculaComponent.timeFrame -= TIME_FRAME;
					draculaComponent.indexFrame++;
					if (draculaComponent.indexFrame >= draculaComponent.anim_current.getKeyFrames().length) {
						draculaComponent.indexFrame = 0;
					}
					textureComponent.region = draculaComponent.anim_current.getKeyFrames()[draculaComponent.indexFrame];
				}

				// The boss keeps its entry velocity until it drops to offsetY above the camera
				// centre, then halts and starts attacking.
				if (transformComponent.pos.y <= camera.position.y + draculaComponent.offsetY) {
					changeState(draculaComponent, DraculaState.ATTACK);
					movementComponent.veloc.set(0, 0);
					draculaComponent.anim_current = draculaComponent.anim_attack;
					draculaComponent.indexFrame = 0;
					draculaComponent.timeFrame = 0;
				}
				break;

			case APPEAR:
				// Re-enables contact damage that DISAPPEAR set to 0. The boss sound is requested
				// every frame of this state.
				obstacleComponent.dam = 10;
				SoundManager.getInstance().play(SoundName.BOSS_DRACULA);
				movementComponent.veloc.set(0, 0);
				draculaComponent.timeFrame += deltaTime;
				// Appear frames advance every 0.5 s, slower than the 0.2 s used elsewhere.
				if (draculaComponent.timeFrame >= 0.5f) {
					draculaComponent.timeFrame -= 0.5f;
					draculaComponent.indexFrame++;
					if (draculaComponent.indexFrame >= draculaComponent.anim_current.getKeyFrames().length) {
						draculaComponent.indexFrame = 0;
					}
					textureComponent.region = draculaComponent.anim_current.getKeyFrames()[draculaComponent.indexFrame];
				}
				// Alpha rises by 0.5 per second, so a fully transparent boss reaches opacity 1
				// exactly when APPEAR_TIMER (2 s) elapses.
				drawableComponent.color.a = Math.min(drawableComponent.color.a + ((1 / APPEAR_TIMER) * deltaTime),
						1.0f);

				if (draculaComponent.timeState >= APPEAR_TIMER) {
					changeState(draculaComponent, DraculaState.ATTACK);
					// Bullets can hit the boss only from here until the ATTACK-to-STAND switch
					// sets avoidBullet again.
					obstacleComponent.avoidBullet = false;
					draculaComponent.anim_current = draculaComponent.anim_attack;
					draculaComponent.indexFrame = 0;
					draculaComponent.timeFrame = 0;
				}
				break;
			case DISAPPEAR:
				// While invisible the boss deals no contact damage and stays still.
				obstacleComponent.dam = 0;
				movementComponent.veloc.set(0, 0);
				if (draculaComponent.timeState >= TIME_DISAPPEAR) {
					changeState(draculaComponent, DraculaState.APPEAR);
					// reappear at a random spot in the upper part of the view
					transformComponent.pos.set(
							MathUtils.random(camera.position.x - camera.viewportWidth / 2 + 100,
									camera.position.x + camera.viewportWidth / 2 - 100 - 80),
							MathUtils.random(camera.position.y + 40, camera.position.y + camera.viewportHeight / 3),
							transformComponent.pos.z);
					draculaComponent.anim_current = draculaComponent.anim_appear;
					draculaComponent.indexFrame = 0;
					draculaComponent.timeFrame = 0;
				}
				break;

			case STAND:
				obstacleComponent.dam = 10;
				
				movementComponent.veloc.set(0, 0);
				draculaComponent.timeFrame += deltaTime;
				if (draculaComponent.timeFrame >= TIME_FRAME) {
					draculaComponent.timeFrame -= TIME_FRAME;
					// Stand plays backwards from the index set on entry (3) down to frame 0, then
					// holds there.
					draculaComponent.indexFrame--;
					if (draculaComponent.indexFrame <= 0) {
						draculaComponent.indexFrame = 0;
					}
					textureComponent.region = draculaComponent.anim_current.getKeyFrames()[draculaComponent.indexFrame];
				}
				// Alpha falls by 1 per second, so it reaches 0 after TIME_DISAPPEAR. Forcing it to
				// 0 on the transition removes any rounding residue.
				drawableComponent.color.a = Math.max(drawableComponent.color.a - ((1 / TIME_DISAPPEAR) * deltaTime), 0);
				
				if (draculaComponent.timeState >= TIME_DISAPPEAR) {
					changeState(draculaComponent, DraculaState.DISAPPEAR);
					drawableComponent.color.a = 0;
				}

				break;

			case ATTACK:
				obstacleComponent.dam = 10;
				movementComponent.veloc.set(0, 0);
				draculaComponent.timeFrame += deltaTime;
				if (draculaComponent.timeFrame >= TIME_FRAME) {
					draculaComponent.timeFrame -= TIME_FRAME;
					draculaComponent.indexFrame++;
					if (draculaComponent.indexFrame >= draculaComponent.anim_current.getKeyFrames().length) {
						draculaComponent.indexFrame = 0;
					}
					textureComponent.region = draculaComponent.anim_current.getKeyFrames()[draculaComponent.indexFrame];
				}

				// timeFire is not reset on state changes, so a partial interval carries into the
				// next attack. From zero, a 2 s attack fires at 0.5, 1.0, 1.5 and 2.0 s, four
				// volleys of two bats each.
				draculaComponent.timeFire += deltaTime;
				if (draculaComponent.timeFire >= TIME_FLY) {
					draculaComponent.timeFire = 0;
					attack(transformComponent);
				}

				if (draculaComponent.timeState >= ATTACK_TIMER) {
					changeState(draculaComponent, DraculaState.STAND);
					obstacleComponent.avoidBullet = true;
					draculaComponent.anim_current = draculaComponent.anim_stand;
					// Stand starts on frame 3 because its loop counts down rather than up.
					draculaComponent.indexFrame = 3;
					draculaComponent.timeFrame = 0;
				}
				break;

		}
	}

	/**
	 * Fires one bat each way, but only while a character exists.
	 */
	private void attack(TransformComponent transform) {
		if (characters.size() > 0) {
			addBullet(transform, true);
			addBullet(transform, false);
			
			SoundManager.getInstance().play(SoundName.BAT_FLY);
		}
	}

	/**
	 * Builds one bat projectile 80 units right of the boss's position. odd chooses a rightward
	 * (+500) or leftward (-500) velocity and mirrors the sprite.
	 */
	private void addBullet(TransformComponent transform, boolean odd) {
		Entity entity = pooledEngine.createEntity();
		BoundComponent boundComponent = pooledEngine.createComponent(BoundComponent.class);
		DrawableComponent drawableComponent = pooledEngine.createComponent(DrawableComponent.class);
		TransformComponent transformComponent = pooledEngine.createComponent(TransformComponent.class);
		ObstacleComponent obstacleComponent = pooledEngine.createComponent(ObstacleComponent.class);
		TextureComponent textureComponent = pooledEngine.createComponent(TextureComponent.class);
		DraculaBatComponent draculaBatComponent = pooledEngine.createComponent(DraculaBatComponent.class);

		obstacleComponent.dam = 10;
		obstacleComponent.health = 5;
		obstacleComponent.destroyParticle = ParticleName.SMALL_DESTROY;
		obstacleComponent.destroyScale = 0.7f;

		drawableComponent.flipX = odd;
		draculaBatComponent.anim_current = AnimationName.BAT.getAnimation();
		draculaBatComponent.indexFrame = 0;

		textureComponent.region = draculaBatComponent.anim_current.getKeyFrames()[draculaBatComponent.indexFrame];
		// Bats are drawn at half the region size. For example, a 64x64 region gives a 32x32
		// sprite.
		textureComponent.width = textureComponent.region.getRegionWidth() * 0.5f;
		textureComponent.height = textureComponent.region.getRegionHeight() * 0.5f;

		transformComponent.pos.set(transform.pos.x + 80, transform.pos.y, -0.9f);
		
		// The hit box is half the drawn size and is inset by a quarter of itself. A 32x32 sprite
		// gives a 16x16 box offset by 4,4.
		boundComponent.rectangle.width = textureComponent.width / 2;
		boundComponent.rectangle.height = textureComponent.height / 2;
		boundComponent.offset.set(boundComponent.rectangle.width / 4, boundComponent.rectangle.height / 4);

		// The bat's own position and velocity are stored in DraculaBatComponent. No
		// MovementComponent is added, unlike the boss.
		draculaBatComponent.position.set(transform.pos.x + 80, transform.pos.y);
		if (odd) {
			draculaBatComponent.linearVelocity.set(500, 0);
		} else {
			draculaBatComponent.linearVelocity.set(-500, 0);
		}

		ShadowComponent shadowComponent = pooledEngine.createComponent(ShadowComponent.class);
		shadowComponent.scale = 0.5f;
		shadowComponent.offsetY = -20;

		entity.add(boundComponent);
		entity.add(drawableComponent);
		entity.add(textureComponent);
		entity.add(transformComponent);
		entity.add(obstacleComponent);
		entity.add(draculaBatComponent);
		entity.add(shadowComponent);

		pooledEngine.addEntity(entity);
	}

	/**
	 * Switches state and restarts the state timer. Frame index, frame timer and animation are left
	 * for the caller to reset.
	 */
	private void changeState(DraculaComponent draculaComponent, DraculaState nextState) {
		draculaComponent.state = nextState;
		draculaComponent.timeState = 0;
	}

	/**
	 * Stops the camera chase on every call but creates the boss only on the first call, so later
	 * calls just keep the camera still.
	 */
	@Override
	public void generate(ObstacleParam param) {
		camera.chaseVelocity.set(0, 0);
		turn++;
		if (turn <= 1) {
			Entity entity = pooledEngine.createEntity();
			BoundComponent boundComponent = pooledEngine.createComponent(BoundComponent.class);
			DrawableComponent drawableComponent = pooledEngine.createComponent(DrawableComponent.class);
			MovementComponent movementComponent = pooledEngine.createComponent(MovementComponent.class);
			TransformComponent transformComponent = pooledEngine.createComponent(TransformComponent.class);
			ObstacleComponent obstacleComponent = pooledEngine.createComponent(ObstacleComponent.class);
			DraculaComponent draculaComponent = pooledEngine.createComponent(DraculaComponent.class);
			TextureComponent textureComponent = pooledEngine.createComponent(TextureComponent.class);

			obstacleComponent.dam = 10;
			obstacleComponent.health = GameData.instance.infoEnemys.get(ObstacleName.BOSS_DRACULA).health;
			obstacleComponent.destroyParticle = ParticleName.BIG_DESTROY;
			obstacleComponent.destroyScale = 0.7f;

			draculaComponent.anim_appear = AnimationName.DRACULA_APPEAR.getAnimation();
			draculaComponent.anim_attack = AnimationName.DRACULA_ATTACK.getAnimation();
			draculaComponent.anim_stand = AnimationName.DRACULA_STAND.getAnimation();
			// The boss starts on the stand animation. Its state field is not assigned here, so it
			// keeps whatever value DraculaComponent provides.
			draculaComponent.anim_current = draculaComponent.anim_stand;
			draculaComponent.indexFrame = 0;

			transformComponent.scale.set(1, 1);
			transformComponent.pos.set(param.position, 0);

			// Carries the miniboss flag that remove later reads to decide whether the boss death
			// counts.
			draculaComponent.userData = param.miniboss;
			// Moves the boss down at 300 units per second. Only the FIRST branch leaves this
			// velocity in place; every other state zeroes it.
			movementComponent.veloc.set(0, -300);

			textureComponent.region = draculaComponent.anim_current.getKeyFrames()[draculaComponent.indexFrame];
			textureComponent.width = textureComponent.region.getRegionWidth() * 1.5f;
			textureComponent.height = textureComponent.region.getRegionHeight() * 1.5f;

			boundComponent.rectangle.width = textureComponent.width;
			boundComponent.rectangle.height = textureComponent.height;

			entity.add(boundComponent);
			entity.add(drawableComponent);
			entity.add(movementComponent);
			entity.add(textureComponent);
			entity.add(transformComponent);
			entity.add(obstacleComponent);
			entity.add(draculaComponent);

			pooledEngine.addEntity(entity);
		}
	}

	/**
	 * Reports the one obstacle name this generator handles.
	 */
	@Override
	public Array<ObstacleName> fetchNames() {
		Array<ObstacleName> names = new Array<ObstacleName>();
		names.addAll(ObstacleName.BOSS_DRACULA);
		return names;
	}

	@Override
	public void remove(Entity entity) {
		DraculaComponent draculaComponent = entity.getComponent(DraculaComponent.class);
		// userData is unboxed as a Boolean set from param.miniboss in generate. Only a
		// non-miniboss Dracula posts BOSSDEAD on removal.
		if (!(Boolean) draculaComponent.userData) {
			post(GameEvent.BOSSDEAD);
		}
	}

	@Override
	public Class<DraculaComponent> getType() {
		return DraculaComponent.class;
	}

}
