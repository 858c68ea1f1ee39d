/*
 * Each frame this system handles every laser entity: it pins the beam to its owner's coordinate,
 * widens or narrows it, sweeps it toward a target angle and then tests it against obstacles and
 * boxes. The beam is a polygon whose points are offsets from the laser's position, and the steps
 * only work together because processEntity runs them in a fixed order. Lifetime and rotation
 * reshape those points before collision reads the first and last of them. An obstacle hit deals
 * damage and may destroy the obstacle, with effects sent out through ParticleParam. A box hit asks
 * BoxSystem to open the box.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BoxComponent;
import com.rennovel.escaptaingun.component.CordinateComponent;
import com.rennovel.escaptaingun.component.LazerComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.PolygonShapeComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.ParticleParam;
import com.rennovel.escaptaingun.system.common.IteratingObserverSystem;

public class LazerSystem extends IteratingObserverSystem {
 GamePooledEngine engine;
 ImmutableArray<Entity> obstacles, boxes;
 Vector2 vec = new Vector2();
 public LazerSystem(GamePooledEngine engine) {
  super(Family.getFor(LazerComponent.class));
  this.engine = engine;
  // Both lists are fetched once here and then scanned on every frame by checkCollide.
  this.obstacles = engine.getEntitiesFor(Family.getFor(ObstacleComponent.class));
  this.boxes = engine.getEntitiesFor(Family.getFor(BoxComponent.class));
 }

 @Override
 protected void processEntity(Entity entity, float deltaTime) {
  // Lifetime runs first because it moves the beam to its anchor and resizes the points that the
  // rotation and collision steps read afterwards.
  checkLifeTime(entity, deltaTime);
  checkRotate(entity, deltaTime);
  // Obstacles are checked before boxes, and each call acts on at most one target from its list, so
  // in one frame a beam can hit one obstacle and also open one box.
  checkCollide(entity, obstacles, deltaTime, lazerObstacle);
  checkCollide(entity, boxes, deltaTime, lazerBox);
 }

 // Tests the laser segment (first to last point) against each edge of the target bounds.
 private void checkCollide(Entity lazer, ImmutableArray<Entity> targets,
   float deltaTime, CollisionSystem.Collision collision) {
  // The shape points are offsets from the transform position, so x and y are added to each point
  // to test in world space.
  PolygonShapeComponent lazerShape = lazer.getComponent(PolygonShapeComponent.class);
  TransformComponent transformComponent = lazer.getComponent(TransformComponent.class);
  float x = transformComponent.pos.x;
  float y = transformComponent.pos.y;
  int size = targets.size();
  for (int j = 0; j < size; j++) {
   Entity obstacle = targets.get(j);
   BoundComponent bound = obstacle.getComponent(BoundComponent.class);
   // This tests the left edge, from bottom-left to top-left; the null argument means only the
   // yes/no result of the test is used.
   boolean collide = Intersector.intersectSegments(
     lazerShape.points.get(0).x + x, lazerShape.points.get(0).y + y,
     lazerShape.points.peek().x + x, lazerShape.points.peek().y + y,
     bound.rectangle.x, bound.rectangle.y, bound.rectangle.x,
     bound.rectangle.y + bound.rectangle.height, null);
   if (!collide) {
    // This tests the top edge, from top-left to top-right.
    collide = Intersector
      .intersectSegments(
        lazerShape.points.get(0).x + x, lazerShape.points.get(0).y + y,
        lazerShape.points.peek().x + x, lazerShape.points.peek().y + y,
        bound.rectangle.x,
        bound.rectangle.y + bound.rectangle.height,
        bound.rectangle.x + bound.rectangle.width,
        bound.rectangle.y + bound.rectangle.height, null);
   }
   if (!collide) {
    // This tests the right edge, from top-right to bottom-right.
    collide = Intersector
      .intersectSegments(
        lazerShape.points.get(0).x + x, lazerShape.points.get(0).y + y,
        lazerShape.points.peek().x + x, lazerShape.points.peek().y + y,
        bound.rectangle.x + bound.rectangle.width, bound.rectangle.y
          + bound.rectangle.height, bound.rectangle.x
          + bound.rectangle.width, bound.rectangle.y, null);
   }
   // This tests the bottom edge, from bottom-right to bottom-left.
   if (!collide) {
    collide = Intersector
      .intersectSegments(
        lazerShape.points.get(0).x + x, lazerShape.points.get(0).y + y,
        lazerShape.points.peek().x + x, lazerShape.points.peek().y + y,
        bound.rectangle.x + bound.rectangle.width, bound.rectangle.y,
        bound.rectangle.x, bound.rectangle.y, null);
   }
   // The break stops at the first target hit in list order, which need not be the nearest one, so
   // targets later in the list are not touched that frame.
   if (collide) {
    collision.collide(lazer, obstacle);
    break;
   }
  }
 }

 /**
  * On a box hit, opening is handed entirely to BoxSystem, and the laser itself is left as it is.
  */
 CollisionSystem.Collision lazerBox = new CollisionSystem.Collision() {

  @Override
  public void collide(Entity lazer, Entity box) {
   engine.getSystem(BoxSystem.class).openBox(box);
  }
 };
 CollisionSystem.Collision lazerObstacle = new CollisionSystem.Collision() {

  @Override
  public void collide(Entity lazer, Entity entity) {
   LazerComponent lazerComponent = lazer.getComponent(LazerComponent.class);
   ObstacleComponent obstacleComponent = entity
     .getComponent(ObstacleComponent.class);
   // Obstacles flagged avoidBullet take no damage and show no effect.
   if (obstacleComponent.avoidBullet) {
    return;
   }
   TransformComponent tfc = entity.getComponent(TransformComponent.class);
   // Health is clamped at zero, so health 3 hit by damage 5 becomes 0, not -2.
   obstacleComponent.health = Math.max(0, obstacleComponent.health
     - lazerComponent.damage);
   // Blood plays at the obstacle's position on every damaging hit, including the killing one.
   callParticle(tfc.pos.x, tfc.pos.y, 1, GameAsset.ParticleName.CREATUREBLOOD);
   // On a kill, items drop at the obstacle's position and the obstacle is marked for removal. Then
   // either the default explosion animation at scale 1.5 plays, or the obstacle's own destroy
   // particle plays at the centre of its bound.
   if (obstacleComponent.health <= 0) {
    engine.getSystem(CollisionSystem.class).createItems(tfc.pos.x,
      tfc.pos.y, obstacleComponent.items);
    entity.add(engine.createComponent(RemovalComponent.class));
    BoundComponent oB = entity.getComponent(BoundComponent.class);
    if (obstacleComponent.destroyParticle == null) {
     explore(tfc.pos.x, tfc.pos.y, 1.5f, GameAsset.AnimationName.EXPLORE);
    } else {
     callParticle(oB.rectangle.x + oB.rectangle.width / 2, oB.rectangle.y
       + oB.rectangle.height / 2,
       obstacleComponent.destroyScale,obstacleComponent.destroyParticle);
    }
   } else {
    // Fade is set to 8 only when it is 0, so a fade already running from an earlier hit is not
    // restarted.
    if (obstacleComponent.fade == 0) {
     obstacleComponent.fade = 8;
    }
   }
  }
 };

 /**
  * This turns points 1 to 4 about the shape origin toward a total of rotate degrees over delayTime
  * seconds, leaving point 0 alone. For example, rotate 30, delayTime 2 and frames of 0.5 s give
  * steps of 7.5 degrees, reaching 30 after four frames and moving 0 after that. It runs from the
  * laser's first frame, so the sweep overlaps the grow phase.
  */
 private void checkRotate(Entity lazer, float deltaTime) {
  PolygonShapeComponent lazerShape = lazer
    .getComponent(PolygonShapeComponent.class);
  LazerComponent lazerComponent = lazer.getComponent(LazerComponent.class);
  float rotate = lazerComponent.rotate;
  float totalRotate = lazerComponent.total_Rotate;
  float degreeOffset = rotate * deltaTime / lazerComponent.delayTime;
  // A negative rotate sweeps the other way, so the clamp switches from min to max.
  if (rotate > 0) {
   totalRotate = Math.min(rotate, totalRotate + degreeOffset);
  }else {
  	totalRotate = Math.max(rotate, totalRotate + degreeOffset);
  }
  // The last step is cut to what the clamp let through, so the turn ends exactly at rotate.
  degreeOffset = totalRotate - lazerComponent.total_Rotate;
  if (degreeOffset != 0) {
   expand(lazerShape.points.get(1), degreeOffset);
   expand(lazerShape.points.get(2), degreeOffset);
   expand(lazerShape.points.get(3), degreeOffset);
   expand(lazerShape.points.get(4), degreeOffset);
  }
  lazerComponent.total_Rotate = totalRotate;
 }

 /**
  * The beam goes through three phases: it grows for maxTime seconds, holds for delayTime seconds,
  * then shrinks for maxTime seconds and is marked for removal.
  */
 private void checkLifeTime(Entity lazerEntity, float deltaTime) {
  LazerComponent lazerComponent = lazerEntity
    .getComponent(LazerComponent.class);
  TransformComponent lazerPosition = lazerEntity
    .getComponent(TransformComponent.class);
  PolygonShapeComponent polygonShapeComponent = lazerEntity
    .getComponent(PolygonShapeComponent.class);
  Vector3 cor = lazerEntity.getComponent(CordinateComponent.class).cordinate;
  // The beam is anchored 13 right and 125 up from the owner's coordinate, and its own z is kept.
  lazerPosition.pos.set(cor.x + 13, cor.y + 125, lazerPosition.pos.z);
  // While the beam grows, points 1 and 3 turn one way and points 2 and 4 the other, opening each
  // pair by range1 or range2 degrees per maxTime. For example, range1 20, maxTime 0.5 and dt 0.1
  // turn points 1 and 2 by 4 degrees each frame.
  if (lazerComponent.big) {
   lazerComponent.timeCount += deltaTime;
   if (lazerComponent.timeCount >= lazerComponent.maxTime) {
    lazerComponent.big = false;
    // timeCount is reset here so the shrink phase counts from zero again.
    lazerComponent.timeCount = 0;
   }
   expand(polygonShapeComponent.points.get(0), 0);
   expand(polygonShapeComponent.points.get(1), lazerComponent.range1
     * deltaTime / lazerComponent.maxTime);
   expand(polygonShapeComponent.points.get(2), -lazerComponent.range1
     * deltaTime / lazerComponent.maxTime);
   expand(polygonShapeComponent.points.get(3), lazerComponent.range2
     * deltaTime / lazerComponent.maxTime);
   expand(polygonShapeComponent.points.get(4), -lazerComponent.range2
     * deltaTime / lazerComponent.maxTime);
  } else {
   // The hold phase lasts until delay reaches delayTime. After that the signs are reversed, so the
   // beam closes at the same rate it opened.
   lazerComponent.delay += deltaTime;
   if (lazerComponent.delay >= lazerComponent.delayTime) {
    lazerComponent.timeCount += deltaTime;
    if (lazerComponent.timeCount >= lazerComponent.maxTime) {
     lazerEntity.add(engine.createComponent(RemovalComponent.class));
    }
    expand(polygonShapeComponent.points.get(0), 0);
    expand(polygonShapeComponent.points.get(1), -lazerComponent.range1
      * deltaTime / lazerComponent.maxTime);
    expand(polygonShapeComponent.points.get(2), lazerComponent.range1
      * deltaTime / lazerComponent.maxTime);
    expand(polygonShapeComponent.points.get(3), -lazerComponent.range2
      * deltaTime / lazerComponent.maxTime);
    expand(polygonShapeComponent.points.get(4), lazerComponent.range2
      * deltaTime / lazerComponent.maxTime);
   }
  }
 }

 // Rotates the vector by the given number of degrees.
 private void expand(Vector2 vector, float amount) {
  // angle() and setAngle work in degrees and keep the vector's length, so the point moves on a
  // circle around the shape origin.
  float startDegree = vector.angle();
  vector.setAngle(startDegree + amount);
 }

 private void explore(float x, float y, float scale, GameAsset.AnimationName name) {
  // Both effect helpers fill the ParticleParam returned by getInstance and post it to the
  // observers, which act on type, position, scale and name.
  ParticleParam param = ParticleParam.getInstance();
  param.type = ParticleParam.Type.ANIMATION;
  param.x = x;
  param.y = y;
  param.scale = scale;
  param.animation = name;
  post(param);
 }

 private void callParticle(float x, float y, float scale,
   GameAsset.ParticleName particle) {
  ParticleParam param = ParticleParam.getInstance();
  param.particle = particle;
  param.x = x;
  param.y = y;
  param.scale = scale;
  param.type = ParticleParam.Type.PARTICLE;
  post(param);
 }

}
