/*
 * Plays frame animations. Each frame it advances the state time of every entity that has both an
 * animation and a texture, and shows the matching key frame. Entities marked removeOnComplete get
 * a RemovalComponent once their animation has finished, which leaves deletion to RemovalSystem.
 */
package com.rennovel.escaptaingun.system.common;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.AnimationComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TextureComponent;

public class AnimationSystem extends IteratingSystem{

    GamePooledEngine engine;
    
    public AnimationSystem(GamePooledEngine engine) {
	super(Family.getFor(AnimationComponent.class , TextureComponent.class));
	this.engine = engine;
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
	AnimationComponent animationComponent = entity.getComponent(AnimationComponent.class);
	TextureComponent textureComponent = entity.getComponent(TextureComponent.class);
	
	animationComponent.state_time += deltaTime; // 시간을 누적 시킨다.
	// getKeyFrame picks the frame from the accumulated time, so a long frame delta jumps ahead
	// frames instead of slowing the animation.
	textureComponent.region = animationComponent.animation.getKeyFrame(animationComponent.state_time);

	if(animationComponent.removeOnComplete && animationComponent.animation.isAnimationFinished(animationComponent.state_time)){
	    entity.add(engine.createComponent(RemovalComponent.class));
	}
    }

}
