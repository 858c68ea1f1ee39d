/*
 * Steers each entity with DraculaBatComponent toward the first character, advancing its animation
 * frames and flipping the sprite by turn direction. Position, velocity and rotation live in the
 * component and are copied into TransformComponent at the end of each step.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DraculaBatComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.system.common.IteratingObserverSystem;

public class DraculaBatSystem extends IteratingObserverSystem {
    Entity target;
    ImmutableArray<Entity> characters;
    Vector2 steeringVelocity;
    Vector2 targetPosition;
    public DraculaBatSystem(PooledEngine engine) {
        super(Family.getFor(DraculaBatComponent.class));
        // The character list is fetched from the engine passed to the constructor.
        characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
        steeringVelocity = new Vector2();
        targetPosition = new Vector2();

    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        DraculaBatComponent draculaBatComponent = entity.getComponent(DraculaBatComponent.class);
        TransformComponent transformComponent = entity.getComponent(TransformComponent.class);
        TextureComponent textureComponent = entity.getComponent(TextureComponent.class);
        DrawableComponent drawableComponent = entity.getComponent(DrawableComponent.class);
        //render animation
        draculaBatComponent.timeFrame += deltaTime;
        // Advances one frame per 0.02 s accumulated, at most one per call; subtracting keeps the
        // leftover time, and the index wraps to 0.
        if (draculaBatComponent.timeFrame >= 0.02f) {
            draculaBatComponent.timeFrame -= 0.02f;
            draculaBatComponent.indexFrame++;
            if (draculaBatComponent.indexFrame >= draculaBatComponent.anim_current.getKeyFrames().length) {
                draculaBatComponent.indexFrame = 0;
            }
            textureComponent.region = draculaBatComponent.anim_current.getKeyFrames()[draculaBatComponent.indexFrame];
        }
        //move dracular bat
        if (characters.size() > 0) {
            target = characters.get(0);
            TransformComponent transformTargetComponent = target.getComponent(TransformComponent.class);
            targetPosition.set(transformTargetComponent.pos.x,transformTargetComponent.pos.y);
        }
        // With no character, targetPosition keeps its last value, (0,0) at first. Steering is a
        // constant 250 acceleration toward the target; position moves with the old velocity before
        // the velocity is updated and capped at 200.
        steeringVelocity.set(targetPosition).sub(draculaBatComponent.position).nor().scl(250f);
        draculaBatComponent.position.mulAdd(draculaBatComponent.linearVelocity, deltaTime);
        draculaBatComponent.linearVelocity.mulAdd(steeringVelocity, deltaTime).limit(200f);
        // For a near-zero velocity, rotation and angularVelocity keep their previous values.
        if (!draculaBatComponent.linearVelocity.isZero(0.000001f)) {
            float newOrientation = vectorToAngle(draculaBatComponent.linearVelocity);
            // rotation is stored in degrees, so it is converted to radians before the difference;
            // only the sign of angularVelocity is used below, to choose flipX.
            draculaBatComponent.angularVelocity = (newOrientation - draculaBatComponent.rotation * MathUtils.degreesToRadians) * deltaTime;
            draculaBatComponent.rotation = newOrientation * MathUtils.radiansToDegrees;
        }
        transformComponent.pos.set(draculaBatComponent.position, transformComponent.pos.z);
        if (draculaBatComponent.angularVelocity > 0) {
            drawableComponent.flipX = true;
        } else {
            drawableComponent.flipX = false;
        }
    }

    /**
     * Radians measured from +y: (0,1) gives 0 and (-1,0) gives π/2.
     */
    public float vectorToAngle (Vector2 vector) {
        return (float)Math.atan2(-vector.x, vector.y);
    }
}
