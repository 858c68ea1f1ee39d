/*
 * Scrolls the camera at its chase velocity while at least one character entity exists. It also
 * adds the vertical distance scrolled to GameData.instance.movingPath. The character list is
 * fetched in addedToEngine, so the system must be added to an engine before update runs.
 */
package com.rennovel.escaptaingun.system.common;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.CharacterComponent;

public class CameraSystem extends EntitySystem {
    ImmutableArray<Entity> characters;
    GameCamera camera;
    
    public CameraSystem(GameCamera camera) {
	this.camera = camera;
    }
    
    @Override
    public void addedToEngine(Engine engine) {
	super.addedToEngine(engine);
	// Ashley keeps this array in step with the engine, so characters added or removed later show
	// up in the size check.
	characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
    }

    @Override
    public void update(float deltaTime) {
	if (characters.size() > 0) {
	    GameData.instance.movingPath += camera.chaseVelocity.y * deltaTime;
	    camera.position.y += camera.chaseVelocity.y * deltaTime;
	    camera.position.x += camera.chaseVelocity.x * deltaTime;
	}
    }
}
