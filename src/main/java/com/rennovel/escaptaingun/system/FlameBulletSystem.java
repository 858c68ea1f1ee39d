/*
 * Runs flame bullets, which are particle entities riding on a coordinate, against obstacles and
 * boxes. Each frame the bullet is first moved to its CordinateComponent point. Its hitbox is then
 * built from the particle effect's bounding box and tested against every obstacle and every box,
 * and the bullet is marked for removal once its effect has finished. Overlapping boxes are opened
 * through BoxSystem, while obstacles lose health and catch fire or are destroyed, with the
 * resulting effect posted as a ParticleParam.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BoxComponent;
import com.rennovel.escaptaingun.component.CordinateComponent;
import com.rennovel.escaptaingun.component.FlameBulletComponent;
import com.rennovel.escaptaingun.component.FlamingComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.ParticleParam;
import com.rennovel.escaptaingun.system.common.IteratingObserverSystem;

public class FlameBulletSystem extends IteratingObserverSystem {
    /**
     * Live views from the engine, so obstacles and boxes added after construction are also
     * checked.
     */
    ImmutableArray<Entity> boxes;
    ImmutableArray<Entity> obstacles;
    
    GamePooledEngine engine;
    /**
     * Reused hitbox rectangle, rebuilt for each bullet before its target loop.
     */
    Rectangle temp = new Rectangle();

	public FlameBulletSystem(GamePooledEngine engine) {
		super(Family.getFor(FlameBulletComponent.class));
		this.engine = engine;
		obstacles = engine.getEntitiesFor(Family.getFor(ObstacleComponent.class));
		
		boxes = engine.getEntitiesFor(Family.getFor(BoxComponent.class));
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		updatePosition(entity, deltaTime);
		// Obstacles are checked before boxes, and every overlapping target is hit in the same
		// frame, not only the first.
		checkCollision(entity, obstacles,deltaTime, flameObstacle);
		checkCollision(entity, boxes,deltaTime, flameBox);
		checkTimeOut(entity, deltaTime);
		FlameBulletComponent flameBulletComponent = entity.getComponent(FlameBulletComponent.class);
		flameBulletComponent.delayeffect -= deltaTime;
	}

	private void checkTimeOut(Entity entity, float deltaTime) {
		ParticleComponent particleComponent = entity.getComponent(ParticleComponent.class);
		if (particleComponent.effect.isComplete()) {
			entity.add(engine.createComponent(RemovalComponent.class));
		}
	}
    
	
	CollisionSystem.Collision flameBox = new CollisionSystem.Collision() {
		@Override
		public void collide(Entity bullet, Entity box) {
			engine.getSystem(BoxSystem.class).openBox(box);
		}
	};
	
	CollisionSystem.Collision flameObstacle = new CollisionSystem.Collision() {
		@Override
		public void collide(Entity bullet, Entity obstacle) {
			float damage = bullet.getComponent(FlameBulletComponent.class).damage;
		    ObstacleComponent obstacleComponent = obstacle.getComponent(ObstacleComponent.class);
			// Obstacles with avoidBullet, or already marked for removal, take no damage, catch no
			// flame and get no fade.
			if(!obstacleComponent.avoidBullet && obstacle.getComponent(RemovalComponent.class) == null){
	        	
	        	Rectangle oB = obstacle.getComponent(BoundComponent.class).rectangle;
	        	// Health 5 and damage 8 give max(0, -3) = 0, so the obstacle is marked for
	        	// removal; health 20 and damage 8 leave 12 and add a FlamingComponent if there is
	        	// none.
	        	float health = obstacleComponent.health;
	        	health = Math.max(0, health-damage);
	        	if(health==0){
	        		obstacle.add(engine.createComponent(RemovalComponent.class));
	        		// Without its own destroyParticle, an obstacle gets the EXPLORE animation at
	        		// scale 1.5 at its bound's corner; otherwise the named particle plays at the
	        		// bound's center with its destroyScale.
	        		if(obstacleComponent.destroyParticle == null)
	        			explore(oB.x, oB.y,1.5f,GameAsset.AnimationName.EXPLORE);
	        		else
	        			callParticle(oB.x + oB.width/2, oB.y + oB.height/2,obstacleComponent.destroyScale, obstacleComponent.destroyParticle);
	        	}else{
	        		if(obstacle.getComponent(FlamingComponent.class)==null)
	        			obstacle.add(engine.createComponent(FlamingComponent.class));
	        	}
	        	obstacleComponent.health = health;
	        	// fade is set to 8 only from zero, so hits while it is nonzero leave it unchanged.
	        	if(obstacleComponent.fade == 0)
	        	{
	        		obstacleComponent.fade = 8;
	        	}
		}
		}
	};
	
	private void checkCollision(Entity bullet, ImmutableArray<Entity> targets, float deltaTime,
			CollisionSystem.Collision collision) {
	    TransformComponent transformComponent = bullet.getComponent(TransformComponent.class);
	    ParticleComponent particleComponent = bullet.getComponent(ParticleComponent.class);
	    BoundingBox box = particleComponent.effect.getBoundingBox();
	    float w = box.getWidth();
		// The hitbox spans the effect's full width centered on the bullet's x and two thirds of
		// its height starting at the bullet's y: an effect 60 wide and 90 tall at (100, 200) gives
		// x 70, y 200, width 60, height 60.
		float h = box.getHeight() * 2f/3f;
		temp.set(transformComponent.pos.x -w/2, transformComponent.pos.y, w, h);
		int size = targets.size();
		for (int i = 0; i < size; i++) {
			Entity obstacle = targets.get(i);
	    	Rectangle oB = obstacle.getComponent(BoundComponent.class).rectangle;		    	
	    	if(oB.overlaps(temp)){
	    		collision.collide(bullet, obstacle);
	    	}
		}
	}

	private void updatePosition(Entity bullet, float deltaTime) {
		CordinateComponent cordinateComponent = bullet.getComponent(CordinateComponent.class);
		Vector3 cordinate = cordinateComponent.cordinate;
		TransformComponent transformComponent = bullet.getComponent(TransformComponent.class);
		Vector3 vector3 = transformComponent.pos;
		// The bullet sits 20 right of, 140 above and 0.1 lower on z than its coordinate,
		// overwriting any position set elsewhere.
		vector3.set(cordinate).add(20, 140,-0.1f);
	}
	private void explore(float x, float y, float scale, GameAsset.AnimationName ani){
		ParticleParam particleParam = ParticleParam.getInstance();
		particleParam.type = ParticleParam.Type.ANIMATION;
		particleParam.x = x;
		particleParam.y = y;
		particleParam.scale = scale;
		particleParam.animation = ani;
		post(particleParam);
	}
	private void callParticle(float x, float y, float scale, GameAsset.ParticleName name){
		ParticleParam particleParam = ParticleParam.getInstance();
			particleParam.particle = name;
			particleParam.x = x;
			particleParam.y = y;
			particleParam.scale = scale;
			particleParam.type = ParticleParam.Type.PARTICLE;
		post(particleParam);
	}
}
