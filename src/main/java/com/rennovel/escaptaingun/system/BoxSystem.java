/*
 * Spawns weapon boxes as the camera advances and breaks them open into weapon pickups with a
 * trailing effect. The constructor builds a pool of weapons for the current level, and update()
 * uses the camera's chase distance to decide when to drop a box. openBox swaps a box's sprite for
 * the weapon, launches it upward under gravity and attaches an effect entity through
 * BoxComponent.userData. Each frame, update keeps that effect on the box, and remove() flags the
 * effect for removal when its box goes.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BoxComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.pool.SpriterPool;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.rennovel.escaptaingun.system.common.ObserverSystem;
import com.rennovel.escaptaingun.system.common.RemovalSystem;
import com.rennovel.escaptaingun.weapon.LevelWeapon;
import com.rennovel.escaptaingun.weapon.Weapon;
import com.rennovel.escaptaingun.weapon.WeaponBag;

public class BoxSystem extends ObserverSystem implements
		RemovalSystem.RemoveObjectListener<BoxComponent> {
	/**
	 * Entity names looked up in the ENEMY Spriter data for the closed box, the opened weapon and
	 * its effect.
	 */
	public static final String BOX = "Box";
	public static final String SUNG = "Sung";
	public static final String EFFECT_SUNG = "Effect sung";
	/**
	 * Camera chase distance covered since the last box drop; it is reset to 0 at each 1000 units.
	 */
	float path;
	/**
	 * Weapons that boxes can still hold; entries leave this list as they are dropped.
	 */
	Array<Weapon> weapons = new Array<Weapon>();
	GamePooledEngine engine;
	GameCamera camera;
	/**
	 * Live engine view of every entity with a BoxComponent, so boxes added later show up here
	 * without refreshing.
	 */
	ImmutableArray<Entity> boxes;

	public BoxSystem(GamePooledEngine engine, GameCamera cam) {
		this.engine = engine;
		camera = cam;
		Array<Weapon.TypeWeapon> types = new Array<Weapon.TypeWeapon>();
		int level = GameData.instance.infoLV.LV;
		// Levels past the end of the level table fall back to the weapon set of level 0.
		if (level >= LevelWeapon.getInstance().weapons.size)
			level = 0;
		types.addAll(LevelWeapon.getInstance().weapons.get(level));

		for (Weapon.TypeWeapon type : types) {
			int index = 0;
			// Adds every bag weapon whose type is allowed at this level, except the weapon at
			// position 0 of the bag, which the index check always skips.
			for (Weapon weapon : WeaponBag.getInstance().arrWeapon) {
				if (weapon.typeWeapon == type && index > 0)
					weapons.add(weapon);
				index++;
			}
		}
		boxes = engine.getEntitiesFor(Family.getFor(BoxComponent.class));
	}

	@Override
	public void update(float deltaTime) {
		// The absolute value counts distance whichever way the camera moves; for example, 250
		// units/s at 1/60 s per frame adds about 4.17 per frame, so a box drops about every 4
		// seconds.
		path += Math.abs(camera.chaseVelocity.y * deltaTime);
		if (path >= 1000) {
			if (weapons.size > 0) {
				Weapon weapon = weapons.random();
				createBox(weapon);
				// A weapon of any type other than DAN1THANG drops at most once, while DAN1THANG
				// stays in the pool and can repeat.
				if (weapon.typeWeapon != Weapon.TypeWeapon.DAN1THANG)
					weapons.removeValue(weapon, true);
			}
			// The counter resets even when the pool is empty, and any overshoot past 1000 is
			// discarded.
			path = 0;
		}
		int size = boxes.size();
		for (int i = 0; i < size; i++) {
			Entity box = boxes.get(i);
			MovementComponent movementComponent = box
					.getComponent(MovementComponent.class);
			// A box only has movement after openBox; with its launch of 200 up and gravity of
			// 1000, speed reaches -400 after 0.6 s, and movement is switched off from then on.
			if (movementComponent != null
					&& movementComponent.veloc.y <= -400) {
				movementComponent.active = false;
			}
			BoxComponent boxComponent = box.getComponent(BoxComponent.class);
			BoundComponent boundComponent = box
					.getComponent(BoundComponent.class);
			// Keeps the effect centred horizontally on the box and level with its bottom edge.
			if (boxComponent.userData != null) {
				Entity effect = (Entity) boxComponent.userData;
				TransformComponent eTC = effect
						.getComponent(TransformComponent.class);
				eTC.pos.x = boundComponent.rectangle.x
						+ boundComponent.rectangle.width / 2;
				eTC.pos.y = boundComponent.rectangle.y;
			}
		}
		super.update(deltaTime);
	}

	public void openBox(Entity box) {
		BoxComponent boxComponent = box.getComponent(BoxComponent.class);
		BoundComponent boundComponent = box.getComponent(BoundComponent.class);
		// The open flag makes repeated calls on the same box do nothing.
		if (!boxComponent.open) {
			SoundManager.getInstance().play(GameAsset.SoundName.BOX_BREAK);
			boxComponent.open = true;
			SpriterComponent spriterComponent = box
					.getComponent(SpriterComponent.class);
			// The closed-box shape goes back to the pool before the weapon shape replaces it.
			SpriterPool.getInstance().free(spriterComponent.shape);
			spriterComponent.shape = SpriterPool
					.getInstance()
					.get(GameAsset
							.getInstance()
							.fetch(com.rennovel.escaptaingun.GameAsset.SpriterName.ENEMY).data
							.getEntity(SUNG));
			// The weapon's name picks the animation, and the bounds are then resized to fit that
			// animation.
			spriterComponent.shape.setAnimation(boxComponent.weapon.name);
			boundComponent.rectangle
					.setWidth(
							spriterComponent.shape.getBoundingRectangle(null).size.width)
					.setHeight(
							spriterComponent.shape
									.getBoundingRectangle(null).size.height);
			// A negative offset of half the width centres the bounds on the transform's x.
			boundComponent.offset.x = -boundComponent.rectangle.width / 2;
			MovementComponent movementComponent = engine
					.createComponent(MovementComponent.class);
			// Launches up and slightly left; it peaks after 0.2 s, when 200 up is spent at 1000
			// per second squared.
			movementComponent.veloc.set(-50, 200);
			movementComponent.accel.set(0, -1000);
			box.add(movementComponent);
			// The effect starts at the centre of the box, at z -0.1.
			boxComponent.userData = createEffect(
					boundComponent.rectangle.x + boundComponent.rectangle.width
							/ 2, boundComponent.rectangle.y
							+ boundComponent.rectangle.height / 2, -0.1f);
		}
	}

	private Entity createEffect(float x, float y, float z) {
		Entity effect = engine.createEntity();
		TransformComponent transformComponent = engine
				.createComponent(TransformComponent.class);
		BoundComponent boundComponent = engine
				.createComponent(BoundComponent.class);
		SpriterComponent spriterComponent = engine
				.createComponent(SpriterComponent.class);
		DrawableComponent drawableComponent = engine
				.createComponent(DrawableComponent.class);

		transformComponent.pos.set(x, y, z);
		spriterComponent.drawer = GameAsset
				.getInstance()
				.fetch(com.rennovel.escaptaingun.GameAsset.SpriterName.ENEMY).drawer;
		spriterComponent.shape = SpriterPool
				.getInstance()
				.get(GameAsset
						.getInstance()
						.fetch(com.rennovel.escaptaingun.GameAsset.SpriterName.ENEMY).data
						.getEntity(EFFECT_SUNG));
		// The effect entity gets default bounds and plays animation 0 at speed 20.
		spriterComponent.shape.speed = 20;
		spriterComponent.shape.setAnimation(0);

		effect.add(transformComponent).add(boundComponent)
				.add(spriterComponent).add(drawableComponent);
		engine.addEntity(effect);
		return effect;
	}

	private void createBox(Weapon weapon) {
		Entity entity = engine.createEntity();
		TransformComponent transformComponent = engine
				.createComponent(TransformComponent.class);
		BoundComponent boundComponent = engine
				.createComponent(BoundComponent.class);
		SpriterComponent spriterComponent = engine
				.createComponent(SpriterComponent.class);
		DrawableComponent drawableComponent = engine
				.createComponent(DrawableComponent.class);
		BoxComponent boxComponent = engine.createComponent(BoxComponent.class);
		boxComponent.weapon = weapon;

		spriterComponent.drawer = GameAsset
				.getInstance()
				.fetch(com.rennovel.escaptaingun.GameAsset.SpriterName.ENEMY).drawer;
		spriterComponent.shape = SpriterPool
				.getInstance()
				.get(GameAsset
						.getInstance()
						.fetch(com.rennovel.escaptaingun.GameAsset.SpriterName.ENEMY).data
						.getEntity(BOX));
		// The bounds have to be sized first because the random x range below uses the width.
		boundComponent.rectangle
				.setWidth(
						spriterComponent.shape.getBoundingRectangle(null).size.width)
				.setHeight(
						spriterComponent.shape.getBoundingRectangle(null).size.height);
		// x falls between one box width from each side edge, and y is a full viewport height above
		// the camera position; no movement is added until the box is opened.
		transformComponent.pos.set(MathUtils.random(boundComponent.rectangle.width, camera.viewportWidth
				- boundComponent.rectangle.width), camera.position.y
				+ camera.viewportHeight, 0);

		entity.add(transformComponent).add(boundComponent)
				.add(spriterComponent).add(drawableComponent)
				.add(boxComponent);
		engine.addEntity(entity);
	}

	@Override
	public void remove(Entity entity) {
		BoxComponent boxComponent = entity.getComponent(BoxComponent.class);
		// Flags the attached effect for removal so it does not outlive its box.
		if (boxComponent.userData != null) {
			((Entity) (boxComponent.userData)).add(engine
					.createComponent(RemovalComponent.class));
		}
	}

	@Override
	public Class<BoxComponent> getType() {
		// Tells the removal system which component this listener handles.
		return BoxComponent.class;
	}
}
