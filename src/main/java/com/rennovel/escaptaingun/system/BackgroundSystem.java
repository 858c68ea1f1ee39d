/*
 * Scrolls the level background and places its hazard props. The constructor picks the level's map
 * from data/background.txt, disposes the textures of the other maps and stacks five tiles. Every
 * entity with a BackgroundComponent, whether tile or prop, moves down at 150 units per second.
 * update moves current_y at the same speed, so the next tile still lands on top of the stack.
 * generate adds a random hazard prop at the position it is given.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.reflect.Method;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.MyClassReflection;
import com.rennovel.escaptaingun.ProguardInterface;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.BackgroundComponent;
import com.rennovel.escaptaingun.component.BackgroundElementComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.HazardComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.ObstacleParam;
import com.rennovel.escaptaingun.system.enemy.EnemyGeneration;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;

public class BackgroundSystem extends IteratingSystem implements
		EnemyGeneration {
	PooledEngine engine;
	GameCamera camera;
	// texture atlas for render
	TextureRegion[] region;
	/**
	 * One region over the current map's texture, shared by every tile.
	 */
	TextureRegion background;
	/**
	 * Y position where the next tile goes: each addBackground advances it, and update scrolls it
	 * down like the tiles.
	 */
	float current_y;
	float part = 0;

	public BackgroundSystem(PooledEngine engine, GameCamera camera) {
		super(Family.getFor(BackgroundComponent.class));
		this.engine = engine;
		this.camera = camera;
		Array<BackgroundInfo> maps = BackgroundResource.getInstance().maps;
		// The current level index selects the map entry, so it must be lower than the number of
		// maps.
		BackgroundInfo mBackgroundInfo = maps.get(GameData.instance.infoLV.LV);
		// ONLY ONE BACKGROUND IS LOADED INTO MEMORY FOR EFFICIENT
		for (BackgroundInfo s : maps) {
			// Maps that share the current texture are kept. A handle of 0 marks a texture that is
			// already disposed, so it is not disposed a second time.
			if (s.background != mBackgroundInfo.background) {
				Texture texture = GameAsset.getInstance().fetch(s.background);
				if (texture.getTextureObjectHandle() != 0)
					texture.dispose();
			}
		}
		background = new TextureRegion(GameAsset.getInstance().fetch(
				mBackgroundInfo.background));
		if (background.getTexture().getTextureObjectHandle() == 0) {
			// texture was disposed earlier, reload it through reflection
			Method method = MyClassReflection.getMethod(Texture.class,
					"reload", null);
			// setAccessible lets the reflective call go through whatever reload's visibility is; a
			// failure is only printed, and the texture stays as it was.
			method.setAccessible(true);
			try {
				method.invoke(background.getTexture(), (Object[]) null);
			} catch (ReflectionException e) {
				e.printStackTrace();
			}
		}

		// One atlas region per hazard name of the map; generate picks among them.
		region = new TextureRegion[mBackgroundInfo.hazards.length];
		for (int i = 0; i < region.length; i++) {
			region[i] = GameAsset.getInstance()
					.fetch(GameAsset.TextureAtlasName.BACKGROUND)
					.findRegion(mBackgroundInfo.hazards[i]);
		}

		addBackground();
		addBackground();
		addBackground();
		addBackground();
		addBackground();
	}

	// add a scrolling background tile on top of the previous one
	public void addBackground() {
		Entity entity = engine.createEntity();
		BackgroundComponent backgroundComponent = engine
				.createComponent(BackgroundComponent.class);
		TextureComponent textureComponent = engine
				.createComponent(TextureComponent.class);
		TransformComponent transformComponent = engine
				.createComponent(TransformComponent.class);
		DrawableComponent drawableComponent = engine
				.createComponent(DrawableComponent.class);

		textureComponent.blend = false;
		backgroundComponent.recreate = true;

		textureComponent.region = background;

		// Tiles are scaled to the viewport width. A viewport of 480 and a 240x400 region give
		// scale 2 and a 480x800 tile, and current_y then grows by 790.
		float scale = camera.viewportWidth / background.getRegionWidth();
		textureComponent.width = background.getRegionWidth() * scale;
		textureComponent.height = background.getRegionHeight() * scale;
		transformComponent.pos.x = 0;
		transformComponent.pos.y = current_y;
		transformComponent.pos.z = 3;

		// The origin uses unscaled region pixels and integer division, so a width of 241 gives
		// 120.
		transformComponent.originX = background.getRegionWidth() / 2;
		transformComponent.originY = background.getRegionHeight() / 2;

		entity.add(backgroundComponent);
		entity.add(textureComponent);
		entity.add(transformComponent);
		entity.add(drawableComponent);
		engine.addEntity(entity);

		// Subtracting 10 makes each new tile overlap the previous one by 10 units.
		current_y += textureComponent.height - 10;
	}

	/**
	 * Builds a hazard prop. It scrolls with the tiles, but its recreate is false, so nothing
	 * replaces it once it leaves the screen.
	 */
	private void addElement(TextureRegion region, float x, float y) {
		Entity entity = engine.createEntity();
		BackgroundComponent backgroundComponent = engine
				.createComponent(BackgroundComponent.class);
		TextureComponent textureComponent = engine
				.createComponent(TextureComponent.class);
		TransformComponent transformComponent = engine
				.createComponent(TransformComponent.class);
		DrawableComponent drawableComponent = engine
				.createComponent(DrawableComponent.class);
		BoundComponent boundComponent = engine
				.createComponent(BoundComponent.class);
		HazardComponent hazardComponent = engine
				.createComponent(HazardComponent.class);

		backgroundComponent.recreate = false;

		textureComponent.region = region;

		transformComponent.pos.x = x;
		transformComponent.pos.y = y;
		transformComponent.pos.z = 0;

		boundComponent.rectangle.setWidth(region.getRegionWidth()).setHeight(
				region.getRegionHeight());
		// The hazard box takes the full width but only a third of the height: a 90x60 region gives
		// a 90x20 hazard, while the bound rectangle stays 90x60.
		hazardComponent.bound.width = region.getRegionWidth();
		hazardComponent.bound.height = region.getRegionHeight() / 3;
		entity.add(boundComponent);
		entity.add(backgroundComponent);
		entity.add(textureComponent);
		entity.add(transformComponent);
		entity.add(drawableComponent);
		entity.add(hazardComponent);
		entity.add(engine.createComponent(BackgroundElementComponent.class));
		engine.addEntity(entity);
	}

	@Override
	public void update(float deltaTime) {
		// Keeps current_y in step with tiles moving at the same 150 units per second, so a tile
		// added later still meets the top of the stack.
		current_y -= 150f * deltaTime;

		super.update(deltaTime);
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		TransformComponent transformComponent = entity
				.getComponent(TransformComponent.class);
		TextureComponent textureComponent = entity
				.getComponent(TextureComponent.class);
		transformComponent.pos.y -= 150 * deltaTime;

		// A tile goes once its top drops below the camera's bottom edge. With a camera y of 400
		// and a viewport height of 800 the edge is 0, so a tile at -810 with height 800 (top at
		// -10) is removed.
		if (transformComponent.pos.y + textureComponent.height < camera.position.y
				- camera.viewportHeight / 2) {
			entity.add(engine.createComponent(RemovalComponent.class));
			BackgroundComponent backgroundComponent = entity
					.getComponent(BackgroundComponent.class);
			// Only tiles carry recreate true, so a removed tile adds a new one at the top of the
			// stack.
			if (backgroundComponent.recreate) {
				addBackground();
			}
		}
	}

	@Override
	public void generate(ObstacleParam param) {
		// A map with no hazard names adds nothing; otherwise MathUtils.random picks an index from
		// 0 to length-1 inclusive.
		if (region.length == 0) {
			return;
		}
		addElement(region[MathUtils.random(region.length - 1)], param.position.x, param.position.y);
	}

	@Override
	public Array<TypeEnum.ObstacleName> fetchNames() {
		Array<TypeEnum.ObstacleName> names = new Array<TypeEnum.ObstacleName>();
		names.add(TypeEnum.ObstacleName.OBSTACLE_BACKGROUND);
		return names;
	}

	/**
	 * Filled by Json from one entry of the file's maps array: the texture name and the hazard
	 * region names.
	 */
	private static class BackgroundInfo implements ProguardInterface {
		GameAsset.TextureName background;
		String[] hazards;
	}

	private static class BackgroundResource implements ProguardInterface {
		private static BackgroundResource instance;
		Array<BackgroundInfo> maps;

		public static final BackgroundResource getInstance() {
			if (instance == null) {
				instance = fetch();
			}
			return instance;
		}

		private static BackgroundResource fetch() {
			Json json = new Json(JsonWriter.OutputType.json);
			// Tells Json that the maps array holds BackgroundInfo objects, since the element type
			// of an Array is not known at runtime.
			json.setElementType(BackgroundResource.class, "maps",
					BackgroundInfo.class);
			return json.fromJson(
					BackgroundResource.class, Gdx.files.internal(
							"data/background.txt").readString());
		}
	}
}
