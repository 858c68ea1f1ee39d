/*
 * Drives the appearance of end-game scene pieces each frame, choosing behavior by the piece's type
 * in EndGamePieceComponent. Every handled type first counts timeAppear down by the frame time and
 * sets appeared once it reaches zero. After that, the DrawableComponent alpha rises by 0.2 per
 * second and is clamped at 1. The three shadow types also stay pinned to their character entity
 * and blink until they appear.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.EndGamePieceComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public class EndGamePieceSystem extends IteratingSystem {

	public EndGamePieceSystem() {
		super(Family.getFor(EndGamePieceComponent.class));
	}
    
	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		EndGamePieceComponent endGamePieceComponent = entity.getComponent(EndGamePieceComponent.class);
		TransformComponent transformComponent = entity.getComponent(TransformComponent.class);
		DrawableComponent drawableComponent = entity.getComponent(DrawableComponent.class);
		TextureComponent textureComponent = entity.getComponent(TextureComponent.class);
		switch (endGamePieceComponent.type) {
		case LIGHT:
		case BOSS:
		case THANKS:
		case DIALOG:
			// Fading starts only on the frame after appeared is set, because counting and fading
			// sit in separate branches; from alpha 0 the fade takes five seconds.
			if (!endGamePieceComponent.appeared) {
				endGamePieceComponent.timeAppear -= deltaTime;
				if (endGamePieceComponent.timeAppear <= 0) {
					endGamePieceComponent.appeared = true;
				}
			} else {
				drawableComponent.color.a += 0.2f * deltaTime;
				if (drawableComponent.color.a >= 1f) {
					drawableComponent.color.a = 1f;
				}
			}
			break;
		case CHAR_SHADOW_PI:
		case CHAR_SHADOW_PO:
		case CHAR_SHADOW_CHI:
			TransformComponent characterTransform = endGamePieceComponent.character.getComponent(TransformComponent.class);
			// getRegionWidth() returns an int, so the halving truncates: a 65-pixel region gives
			// 32, placing the shadow 52 units left of the character, 10 below it and 0.1 further
			// along z.
			transformComponent.pos.set(
					characterTransform.pos.x - textureComponent.region.getRegionWidth() / 2 - 20, 
					characterTransform.pos.y - 10,
					characterTransform.pos.z + 0.1f);
			if (!endGamePieceComponent.appeared) {
				endGamePieceComponent.timeAppear -= deltaTime;
				// blink the shadow until it has appeared
				if (drawableComponent.color.a != 0.8f) {
					drawableComponent.color.a = 0.8f;
				} else {
					drawableComponent.color.a = 0.2f;
				}
				if (endGamePieceComponent.timeAppear <= 0) {
					endGamePieceComponent.appeared = true;
				}
			} else {
				drawableComponent.color.a += 0.2f * deltaTime;
				if (drawableComponent.color.a >= 1f) {
					drawableComponent.color.a = 1f;
				}
			}
			break;
		default:
			break;
		}
	}
}
