/*
 * Fades and removes entities carrying AutoRemoveComponent. alphaType picks no fade, a delayed
 * fade-out to zero, or a fade-up followed by a fade-down. Reaching the end of a fade marks the
 * entity with a RemovalComponent. Separately, any such entity that falls more than 300 units below
 * the bottom of the camera view is marked too, whatever its alphaType.
 */
package com.rennovel.escaptaingun.system.common;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.AutoRemoveComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;

public class AutoRemoveSystem extends IteratingSystem {
    GamePooledEngine engine;
    GameCamera camera;

    public AutoRemoveSystem(GamePooledEngine engine, GameCamera camera) {
	super(Family.getFor(AutoRemoveComponent.class));
	this.engine = engine;
	this.camera = camera;
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
	// Entities in this family must also carry a BoundComponent, which the off-screen check reads
	// every frame. They also need a DrawableComponent when alphaType is 1 or 2.
	BoundComponent boundComponent = entity.getComponent(BoundComponent.class);
	AutoRemoveComponent autoRemoveComponent = entity.getComponent(AutoRemoveComponent.class);
	DrawableComponent drawableComponent = entity.getComponent(DrawableComponent.class);

	switch (autoRemoveComponent.alphaType) {
	case 0:
	    break;
	case 1:
	    autoRemoveComponent.delay -= deltaTime;

	    if (autoRemoveComponent.delay <= 0) {
		float a = drawableComponent.color.a;
		// Once the delay runs out, alpha drops by 1/alphaTime per second. With alphaTime 0.5 and a
		// 0.1 s frame it falls 0.2 per frame, reaching 0 from 1 in about five frames.
		a = Math.max(0, a - (deltaTime / autoRemoveComponent.alphaTime ));

		drawableComponent.color.a = a;

		if (a <= 0) {
		    entity.add(engine.createComponent(RemovalComponent.class));
		}
	    }
	    break;
	case 2: {
	    // Fades up to upAlpha at 1/alphaTime per second, then fades down to downAlpha at
	    // 1/alphaTime2 per second and is removed there.
	    if (autoRemoveComponent.up) {
		float a = drawableComponent.color.a;
		a = Math.min(autoRemoveComponent.upAlpha, a + (deltaTime / autoRemoveComponent.alphaTime ));
		drawableComponent.color.a = a;
		if(a >= autoRemoveComponent.upAlpha ){
		    autoRemoveComponent.up = false;
		}
	    } else {
		float a = drawableComponent.color.a;
		a = Math.max(autoRemoveComponent.downAlpha, a - (deltaTime / autoRemoveComponent.alphaTime2 ));
		
		drawableComponent.color.a = a;
		
		if (a <= autoRemoveComponent.downAlpha){
		    entity.add(engine.createComponent(RemovalComponent.class));
		}
	    }
	    break;
	}
	default:
	    break;
	}
	// 화면 넘어 가면 오토 제거
	if (boundComponent.rectangle.y + boundComponent.rectangle.height < (camera.position.y - camera.viewportHeight / 2) - 300) {
	    // With camera y at 1000 and viewport height 800, the view bottom is 600, so the entity is
	    // marked once its rectangle top is below 300.
	    entity.add(engine.createComponent(RemovalComponent.class));
	}
    }

}
