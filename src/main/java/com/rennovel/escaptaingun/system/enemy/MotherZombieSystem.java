/*
 * Runs a boss fight in which one boss entity owns up to four stationary spawn-point entities that
 * drop baby zombies. generate creates the boss and its spawn points only on its first call, and
 * stops camera chasing on every call. Every 0.35 seconds, while any character exists,
 * processEntity gives each remaining spawn point a coin-flip chance to launch a falling baby
 * zombie. When the boss is removed, remove marks every remaining spawn point for removal, clears
 * the boss's references to them and posts BOSSDEAD.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.BabyZombieComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MotherZombieComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.ObstacleParam;
import com.rennovel.escaptaingun.pool.SpriterPool;
import com.rennovel.escaptaingun.system.common.IteratingObserverSystem;
import com.rennovel.escaptaingun.system.common.RemovalSystem;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;
import com.brashmonkey.spriter.Dimension;

public class MotherZombieSystem extends IteratingObserverSystem 
	implements RemovalSystem.RemoveObjectListener<MotherZombieComponent>, EnemyGeneration {
	/**
	 * Counts generate calls. Only the first call builds the boss, so later calls do nothing but
	 * zero the camera's chase velocity.
	 */
	int turn = 0; 	
	PooledEngine pooledEngine;
	GameCamera camera;
	/**
	 * Engine view of character entities. When it is empty, processEntity pauses spawning.
	 */
	ImmutableArray<Entity> characters;
	public MotherZombieSystem(PooledEngine pooledEngine, GameCamera camera) {
		super(Family.getFor(MotherZombieComponent.class));
		this.pooledEngine = pooledEngine;
		this.camera = camera;
		characters = pooledEngine.getEntitiesFor(Family.getFor(CharacterComponent.class)) ;
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		MotherZombieComponent motherZombieComponent = entity.getComponent(MotherZombieComponent.class);
		motherZombieComponent.timeSpawn += deltaTime;
		// timeSpawn is reset to 0 rather than reduced by 0.35, so any overshoot is dropped. With
		// no characters the timer keeps growing, and spawning resumes on the first frame a
		// character exists.
		if (motherZombieComponent.timeSpawn >= 0.35f 
				&& characters.size() > 0) {
			motherZombieComponent.timeSpawn = 0;
			//Spawn:
			if (motherZombieComponent.spawn1 != null 
					&& spawnZombile(motherZombieComponent.spawn1)) {
				motherZombieComponent.spawn1 = null;
			}
			if (motherZombieComponent.spawn2 != null
					&& spawnZombile(motherZombieComponent.spawn2)) {
				motherZombieComponent.spawn2 = null;
			}
			if (motherZombieComponent.spawn3 != null
					&& spawnZombile(motherZombieComponent.spawn3)) {
				motherZombieComponent.spawn3 = null;
			}
			if (motherZombieComponent.spawn4 != null
					&& spawnZombile(motherZombieComponent.spawn4)) {
				motherZombieComponent.spawn4 = null;
			}
		}
	}

	/**
	 * Returns true only when the spawn entity has lost its TransformComponent, in which case it is
	 * tagged for removal. Otherwise a baby zombie is launched from its position and false is
	 * returned. The 50% coin flip comes first, so clearing a spawn without a transform can take
	 * several ticks.
	 */
	private boolean spawnZombile(Entity entity) {
		if (MathUtils.randomBoolean()) {
			if (entity != null) {
				TransformComponent transformComponent = entity.getComponent(TransformComponent.class);
				if (transformComponent == null) {
					entity.add(pooledEngine.createComponent(RemovalComponent.class));
					return true;
				}
				addBullet(transformComponent);
				
			}
		}
		return false;
	}
	
	/**
	 * Builds a baby zombie at a copy of the given position, with damage 20, health 1, vertical
	 * velocity -200 and a random whole-number horizontal drift from -10 to 10.
	 */
	private void addBullet(TransformComponent transform) {
		Entity entity = pooledEngine.createEntity();
		BoundComponent boundComponent = pooledEngine.createComponent(BoundComponent.class);
		DrawableComponent drawableComponent = pooledEngine.createComponent(DrawableComponent.class);
		MovementComponent movementComponent = pooledEngine.createComponent(MovementComponent.class);
		TransformComponent transformComponent = pooledEngine.createComponent(TransformComponent.class);
		ObstacleComponent obstacleComponent = pooledEngine.createComponent(ObstacleComponent.class);
		SpriterComponent spriterComponent = pooledEngine.createComponent(SpriterComponent.class);
		BabyZombieComponent babyZombieComponent = pooledEngine.createComponent(BabyZombieComponent.class);
		obstacleComponent.dam = 20;
		obstacleComponent.health = 1f;
		obstacleComponent.destroyParticle = GameAsset.ParticleName.NORMAL_DESTROY;
		obstacleComponent.destroyScale = 0.7f;
		spriterComponent.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
		spriterComponent.shape = SpriterPool.getInstance().get(GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).data.getEntity(" Zombie di_ptn"));
		spriterComponent.shape.setAnimation(0);
		spriterComponent.shape.speed = 30;
		spriterComponent.shape.setScale(0.6f);
		spriterComponent.shape.setTime(0);
		transformComponent.scale.set(1.f, 1.f);
		movementComponent.veloc.set(MathUtils.random(-10,10), -200f);
		babyZombieComponent.timeChange = MathUtils.random(0.5f, 1f);
		
		Dimension dim = spriterComponent.shape.getBoundingRectangle(null).size;
		boundComponent.rectangle.width = dim.width * spriterComponent.shape.getScale();
		boundComponent.rectangle.height = dim.height * spriterComponent.shape.getScale();
		boundComponent.offset.x = -boundComponent.rectangle.width / 2;
		
		// set copies the coordinates, so the baby does not share the spawn point's vector.
		transformComponent.pos.set(transform.pos);
		
		entity.add(boundComponent);
		entity.add(drawableComponent);
		entity.add(movementComponent);
		entity.add(spriterComponent);
		entity.add(transformComponent);
		entity.add(obstacleComponent);
		entity.add(babyZombieComponent);
		
		pooledEngine.addEntity(entity);
	}
	
	@Override
	public void generate(ObstacleParam param) {
		
		// Runs before the turn check, so every call zeroes the chase velocity, even when no boss
		// is built.
		camera.chaseVelocity.set(0, 0);
		turn ++;
		if (turn <= 1) {
			Entity entity = pooledEngine.createEntity();
			BoundComponent boundComponent = pooledEngine.createComponent(BoundComponent.class);
			DrawableComponent drawableComponent = pooledEngine.createComponent(DrawableComponent.class);
			MovementComponent movementComponent = pooledEngine.createComponent(MovementComponent.class);
			TransformComponent transformComponent = pooledEngine.createComponent(TransformComponent.class);
			ObstacleComponent obstacleComponent = pooledEngine.createComponent(ObstacleComponent.class);
			SpriterComponent spriterComponent = pooledEngine.createComponent(SpriterComponent.class);
			MotherZombieComponent motherZombieComponent = pooledEngine.createComponent(MotherZombieComponent.class);
			obstacleComponent.dam = 10;
			// Boss health is looked up from the BOSS_LABOTARY entry in GameData, unlike the fixed
			// health values given to babies and ghosts.
			obstacleComponent.health = GameData.instance.infoEnemys.get(TypeEnum.ObstacleName.BOSS_LABOTARY).health;
			obstacleComponent.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;
			obstacleComponent.destroyScale = 0.7f;
			spriterComponent.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
			spriterComponent.shape = SpriterPool.getInstance().get(GameAsset
					.getInstance()
					.fetch(GameAsset.SpriterName.ENEMY).data.getEntity("Boss ptn"));
			spriterComponent.shape.setAnimation(0);
			spriterComponent.shape.speed = 15;
			spriterComponent.shape.setScale(1f);
			spriterComponent.shape.setTime(0);
			transformComponent.scale.set(1.f, 1.f);
			
			Dimension dim = spriterComponent.shape.getBoundingRectangle(null).size;
			boundComponent.rectangle.width = dim.width * spriterComponent.shape.getScale();
			boundComponent.rectangle.height = dim.height * spriterComponent.shape.getScale();
			boundComponent.offset.x = -boundComponent.rectangle.width / 2;
			
			// The boss is centred on the camera's x, and its y is the top of the view minus two
			// thirds of its bound height. E.g. a view 800 high centred at y 400 with a boss 300
			// high gives y = 400 + 400 - 200 = 600.
			transformComponent.pos.set(camera.position.x,
					camera.position.y + camera.viewportHeight / 2 - boundComponent.rectangle.height * 2/3,
					0);
			//SPAWN
			motherZombieComponent.spawn1 = createSpawnEntity(
					transformComponent.pos.x - camera.viewportWidth / 2 + 100,
					transformComponent.pos.y - 100);
			// The four spawn points mirror each other left and right. The lower pair sit 100 units
			// in from each side edge and 100 below the boss; the upper pair sit 150 in and 40
			// above it.
			motherZombieComponent.spawn2 = createSpawnEntity(
					transformComponent.pos.x - camera.viewportWidth / 2 + 150,
					transformComponent.pos.y + 40);
			motherZombieComponent.spawn3 = createSpawnEntity(
					transformComponent.pos.x + camera.viewportWidth / 2 - 100,
					transformComponent.pos.y - 100);
			motherZombieComponent.spawn4 = createSpawnEntity(
					transformComponent.pos.x + camera.viewportWidth / 2  - 150,
					transformComponent.pos.y + 40);
			
			entity.add(boundComponent);
			entity.add(drawableComponent);
			entity.add(movementComponent);
			entity.add(spriterComponent);
			entity.add(transformComponent);
			entity.add(obstacleComponent);
			entity.add(motherZombieComponent);
			
			pooledEngine.addEntity(entity);
		}
	}
	
	/**
	 * Spawn points get bounds, drawing and a transform but no MovementComponent or
	 * ObstacleComponent, so ObstacleSystem never processes them.
	 */
	private Entity createSpawnEntity(float x, float y) {
		Entity entity = pooledEngine.createEntity();
		BoundComponent boundComponent = pooledEngine.createComponent(BoundComponent.class);
		DrawableComponent drawableComponent = pooledEngine.createComponent(DrawableComponent.class);
		TransformComponent transformComponent = pooledEngine.createComponent(TransformComponent.class);
		SpriterComponent spriterComponent = pooledEngine.createComponent(SpriterComponent.class);
		spriterComponent.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
		spriterComponent.shape = SpriterPool.getInstance()
				.get(GameAsset.getInstance()
						.fetch(GameAsset.SpriterName.ENEMY)
						.data.getEntity("Zombie dungnem"));
		spriterComponent.shape.setAnimation(0);
		spriterComponent.shape.speed = 30;
		spriterComponent.shape.setScale(1.3f);
		spriterComponent.shape.setTime(0);
		transformComponent.scale.set(1.f, 1.f);
		
		Dimension dim = spriterComponent.shape.getBoundingRectangle(null).size;
		boundComponent.rectangle.width = dim.width * spriterComponent.shape.getScale();
		boundComponent.rectangle.height = dim.height * spriterComponent.shape.getScale();
		boundComponent.offset.x = -boundComponent.rectangle.width / 2;
		
		transformComponent.pos.set(camera.position.x,
				camera.position.y + camera.viewportHeight / 2 - boundComponent.rectangle.height,
				0);
		transformComponent.pos.set(x,y,0);
		
		
		entity.add(boundComponent);
		entity.add(drawableComponent);
		entity.add(spriterComponent);
		entity.add(transformComponent);
		pooledEngine.addEntity(entity);
		return entity;
	}
	/**
	 * Reports BOSS_LABOTARY as the only obstacle name this generator handles. A new Array is built
	 * on each call.
	 */
	@Override
	public Array<TypeEnum.ObstacleName> fetchNames() {
		Array<TypeEnum.ObstacleName> names = new Array<TypeEnum.ObstacleName>();
		names.addAll(new TypeEnum.ObstacleName[]{TypeEnum.ObstacleName.BOSS_LABOTARY});
		return names;
	}

	/**
	 * Spawn points are separate entities, so they are not removed along with the boss unless
	 * tagged here. Each slot is nulled after tagging so the component keeps no reference to a
	 * recycled pooled entity.
	 */
	@Override
	public void remove(Entity entity) {
		
		MotherZombieComponent motherZombieComponent = entity.getComponent(MotherZombieComponent.class);
		if (motherZombieComponent.spawn1 != null) {
			motherZombieComponent.spawn1.add(pooledEngine.createComponent(RemovalComponent.class));
			motherZombieComponent.spawn1 = null;
		}
		if (motherZombieComponent.spawn2 != null) {
			motherZombieComponent.spawn2.add(pooledEngine.createComponent(RemovalComponent.class));
			motherZombieComponent.spawn2 = null;
		}
		if (motherZombieComponent.spawn3 != null) {
			motherZombieComponent.spawn3.add(pooledEngine.createComponent(RemovalComponent.class));
			motherZombieComponent.spawn3 = null;
		}
		if (motherZombieComponent.spawn4 != null) {
			motherZombieComponent.spawn4.add(pooledEngine.createComponent(RemovalComponent.class));
			motherZombieComponent.spawn4 = null;
		}
		// post comes from IteratingObserverSystem and announces BOSSDEAD only after every spawn
		// point has been tagged.
		post(GameEvent.BOSSDEAD);
		
	}

	@Override
	public Class<MotherZombieComponent> getType() {
		return MotherZombieComponent.class;
	}
	
}
