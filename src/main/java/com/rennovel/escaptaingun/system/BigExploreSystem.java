/*
 * Applies area damage from each explosion entity to every character it touches. Each frame, the
 * area of every BigExploreComponent entity is taken from its particle effect's bounding box,
 * scaled by the transform's x scale. Each overlapping character not yet marked for removal loses 5
 * health. A character that reaches 0 is marked for removal, and a CHARACTERDEAD particle request
 * is posted at the corner of its bound.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.rennovel.escaptaingun.CharacterData;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BigExploreComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.ParticleParam;
import com.rennovel.escaptaingun.system.common.IteratingObserverSystem;

public class BigExploreSystem extends IteratingObserverSystem {
	GamePooledEngine engine;
	ImmutableArray<Entity> characters;
	Rectangle temp = new Rectangle();

	public BigExploreSystem(GamePooledEngine engine) {
		super(Family.getFor(BigExploreComponent.class));
		this.engine = engine;
		// Ashley returns a live view, so characters added later are included without fetching
		// again.
		characters = engine.getEntitiesFor(Family
				.getFor(CharacterComponent.class));
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		int length = characters.size();
		for (int i = 0; i < length; i++) {
			checkCollide(entity, characters.get(i));
		}
	}

	private void checkCollide(Entity entExplore, Entity character) {
		// The explosion entity must carry a ParticleComponent and a TransformComponent. Example: a
		// 40x20 box centred at (100, 50) with scale 2 gives an 80x40 rectangle starting at (60,
		// 30).
		BoundingBox box = entExplore.getComponent(ParticleComponent.class).effect
				.getBoundingBox();
		float scale = entExplore.getComponent(TransformComponent.class).scale.x;
		float width = box.getWidth() * scale;
		float height = box.getHeight() * scale;

		temp.set(box.getCenterX() - width / 2, box.getCenterY() - height / 2,
				width, height);
		Rectangle b = character.getComponent(BoundComponent.class).rectangle;
		// A character already marked for removal takes no more hits.
		if (temp.overlaps(b) && character.getComponent(RemovalComponent.class) == null) {
			CharacterData data = character.getComponent(
					CharacterComponent.class).data;
			// Damage repeats on every frame of overlap and is clamped at 0: health of 12 goes to
			// 7, then 2, then 0 over three frames.
			data.health = Math.max(0, data.health - 5);
			if (data.health == 0) {
				character.add(engine.createComponent(RemovalComponent.class));
				blood(b.x, b.y, 1, GameAsset.ParticleName.CHARACTERDEAD);

			}
		}
	}

	public void blood(float x, float y, float scale, GameAsset.ParticleName name) {
		ParticleParam param = ParticleParam.getInstance();
		param.particle = name;
		param.x = x;
		param.y = y;
		param.scale = scale;
		param.type = ParticleParam.Type.PARTICLE;
		post(param);
	}

}
