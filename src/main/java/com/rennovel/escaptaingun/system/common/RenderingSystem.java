/*
 * Draws each entity that has a transform and a drawable component once per frame, in depth order.
 * processEntity only collects entities into renderQueue during super.update. update then sorts the
 * queue by z and then y, and draws each entity's texture, Spriter animation, filled polygon and
 * particle effect in that order, inside one SpriteBatch pass. The batch is paused around each
 * polygon so the ShapeRenderer can run its own pass. Particles on rotated or scaled entities go
 * through a temporary batch transform saved and restored by applyTransform and resetTransform.
 */
package com.rennovel.escaptaingun.system.common;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.PolygonShapeComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

import java.util.Comparator;

public class RenderingSystem extends IteratingSystem {
	/**
	 * Scratch matrices reused so a transformed particle draw allocates nothing; oldTransform holds
	 * a single saved matrix, so applyTransform and resetTransform must alternate without nesting.
	 */
	private final Affine2 worldTransform = new Affine2();
	private final Matrix4 computedTransform = new Matrix4();
	private final Matrix4 oldTransform = new Matrix4();

	/**
	 * Scratch colour for combining Spriter and drawable tints without a new Color per draw.
	 */
	Color temp = new Color(Color.WHITE);
	private Array<Entity> renderQueue = new Array<Entity>(1000);

	private Comparator<Entity> comparator = new Comparator<Entity>() {
		// zsort
		@Override
		public int compare(Entity entityA, Entity entityB) {
			// Higher z sorts first, so it is drawn first and ends up beneath later entries: with
			// A.z = 1 and B.z = 3 the result is signum(2) = 1, placing A after B.
			int zsort = (int) Math.signum(entityB.getComponent(TransformComponent.class).pos.z
					- entityA.getComponent(TransformComponent.class).pos.z);
			// On equal z, the higher y is drawn first: the bound's y where the entity has a bound,
			// otherwise the transform y. One key per entity keeps the order consistent for the sort.
			if (zsort == 0) {
				zsort = (int) Math.signum(sortY(entityB) - sortY(entityA));
			}
			return zsort;
		}

		float sortY(Entity entity) {
			BoundComponent bound = entity.getComponent(BoundComponent.class);
			return bound != null ? bound.rectangle.y : entity.getComponent(TransformComponent.class).pos.y;
		}
	};

	private SpriteBatch batch;
	private ShapeRenderer shapeRenderer;

	OrthographicCamera cam;

	public RenderingSystem(SpriteBatch batch, ShapeRenderer shapeRenderer, OrthographicCamera cam) {
		super(Family.getFor(TransformComponent.class, DrawableComponent.class));
		this.batch = batch;
		this.shapeRenderer = shapeRenderer;
		this.cam = cam;
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		renderQueue.sort(comparator);

		// Updating the camera before copying cam.combined applies this frame's camera changes in
		// the same frame.
		cam.update();
		batch.setProjectionMatrix(cam.combined);
		batch.begin();

		for (Entity entity : renderQueue) {
			TextureComponent textureComponent = entity.getComponent(TextureComponent.class);
			TransformComponent transformComponent = entity.getComponent(TransformComponent.class);

			float x = transformComponent.pos.x;
			float y = transformComponent.pos.y;

			DrawableComponent drawableComponent = entity.getComponent(DrawableComponent.class);

			if (textureComponent != null) {
				// Non-blending textures turn blending off only for this draw; it is switched back
				// on right after.
				if (!textureComponent.blend)
					batch.disableBlending();
				// Width
				float width;
				// A size of zero or less falls back to the region's own size: width 0 on a
				// 64-pixel-wide region draws 64 wide.
				if (textureComponent.width > 0) {
					width = textureComponent.width;
				} else {
					width = textureComponent.region.getRegionWidth();
				}

				// Height
				float height;
				if (textureComponent.height > 0) {
					height = textureComponent.height;
				} else {
					height = textureComponent.region.getRegionHeight();
				}

				float originX = transformComponent.originX;
				float originY = transformComponent.originY;
				batch.setColor(drawableComponent.color);

				batch.draw(textureComponent.region, textureComponent.offset.x + x, textureComponent.offset.y + y,
						originX, originY, width, height, transformComponent.scale.x, transformComponent.scale.y,
						transformComponent.current_rotation);

				// Resetting to white keeps the drawable tint from leaking onto the next draw.
				batch.setColor(Color.WHITE);
				if (!textureComponent.blend)
					batch.enableBlending();
			}

			SpriterComponent spriterComponent = entity.getComponent(SpriterComponent.class);
			if (spriterComponent != null && spriterComponent.visible) {
				// Spriter alpha and colour are multiplied by the drawable's, so alpha 0.5 with
				// drawable alpha 0.8 draws at 0.4. They are reset to 1 and white afterwards
				// because the drawer can be shared between entities, as generate in
				// BeeZombieSystem assigns the asset's drawer.
				spriterComponent.drawer.alpha = spriterComponent.alpha * drawableComponent.color.a;
				spriterComponent.drawer.color.set(temp.set(spriterComponent.color).mul(drawableComponent.color));
				spriterComponent.drawer.draw(spriterComponent.shape);
				spriterComponent.drawer.alpha = 1;
				spriterComponent.drawer.color.set(Color.WHITE);
			}

			// draw shape
			PolygonShapeComponent polygonShapeComponent = entity.getComponent(PolygonShapeComponent.class);

			// check if there is a PolygonShapeComponent
			if (polygonShapeComponent != null) {
				// SpriteBatch and ShapeRenderer cannot both be drawing, so the batch ends first
				// and the shapes reuse its matrices to line up with sprites.
				if (batch.isDrawing()) {
					batch.end();
				}
				shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
				shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
				shapeRenderer.setColor(polygonShapeComponent.color);
				shapeRenderer.getColor().a *= drawableComponent.color.a;
				Gdx.gl.glEnable(GL20.GL_BLEND);
				Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

				// Points form a triangle strip offset by the entity position, without its scale or
				// rotation: four points give triangles (0,1,2) and (1,2,3), and fewer than three
				// draw nothing.
				int size = polygonShapeComponent.points.size;
				for (int i = 0; i < size - 2; i++) {
					shapeRenderer.triangle(x + polygonShapeComponent.points.get(i).x,
							y + polygonShapeComponent.points.get(i).y, x + polygonShapeComponent.points.get(i + 1).x,
							y + polygonShapeComponent.points.get(i + 1).y, x + polygonShapeComponent.points.get(i + 2).x,
							y + polygonShapeComponent.points.get(i + 2).y);
				}
				shapeRenderer.end();
				Gdx.gl.glDisable(GL20.GL_BLEND);
				// The batch was ended above, so it is restarted for the remaining draws.
				if (!batch.isDrawing()) {
					batch.begin();
				}
			}

			ParticleComponent particleComponent = entity.getComponent(ParticleComponent.class);
			if (particleComponent != null) {
				float rotation = transformComponent.current_rotation;
				float scaleX = transformComponent.scale.x;
				float scaleY = transformComponent.scale.y;
				// Without rotation or scale the effect draws as is; otherwise it is rotated and
				// scaled about the entity position, passed as the origin.
				if (rotation == 0 && scaleX == 1 && scaleY == 1) {
					batch.setColor(drawableComponent.color);
					particleComponent.effect.draw(batch);
					batch.setColor(Color.WHITE);
				} else {
					applyTransform(batch, computeTransform(0, 0, x, y, rotation, scaleX, scaleY));
					batch.setColor(drawableComponent.color);
					particleComponent.effect.draw(batch);
					resetTransform(batch);
					batch.setColor(Color.WHITE);
				}
			}

		}

		batch.end();
		// Emptying the queue lets the next frame re-collect entities from scratch.
		renderQueue.clear();
	}

	@Override
	public void processEntity(Entity entity, float deltaTime) {
		renderQueue.add(entity);
	}

	public OrthographicCamera getCamera() {
		return cam;
	}

	/**
	 * Builds translate(xy + origin) · rotate · scale · translate(-origin), so points turn and
	 * scale about the origin: with origin (100, 50), scale 2 and no rotation, (110, 50) maps to
	 * (120, 50). Returns the shared computedTransform, which the next call overwrites.
	 */
	protected Matrix4 computeTransform(float x, float y, float originX, float originY, float rotation, float scaleX,
			float scaleY) {
		Affine2 worldTransform = this.worldTransform;
		worldTransform.setToTrnRotScl(x + originX, y + originY, rotation, scaleX, scaleY);
		if (originX != 0 || originY != 0)
			worldTransform.translate(-originX, -originY);
		computedTransform.set(worldTransform);
		return computedTransform;
	}

	protected void applyTransform(Batch batch, Matrix4 transform) {
		oldTransform.set(batch.getTransformMatrix());
		batch.setTransformMatrix(transform);
	}

	protected void resetTransform(Batch batch) {
		batch.setTransformMatrix(oldTransform);
	}

}
