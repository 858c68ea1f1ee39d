/*
 * Spawns zombie-type obstacle entities in an Ashley engine and runs their per-frame behaviour.
 * generate builds each entity from an ObstacleParam: it picks a Spriter animation, sets per-type
 * scale, speed, velocity and bounds, and for some types adds companion entities (hole, wave or bee
 * block) that it stores in ZombieComponent.userData. Each update passes every entity that has a
 * ZombieComponent to process, which dispatches by obstacle name to movement, grow-in and attack
 * routines; attacks emit bullets through the inherited post. When a zombie is removed, remove tags
 * its companions with RemovalComponent. addedToEngine must run before update because it fills the
 * zombies and characters arrays.
 */
package com.rennovel.escaptaingun.system.enemy;

import static com.rennovel.escaptaingun.typeEnum.TypeEnum.ObstacleName.*;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameAsset.ParticleName;
import com.rennovel.escaptaingun.GameAsset.SoundName;
import com.rennovel.escaptaingun.GameAsset.SpriterName;
import com.rennovel.escaptaingun.GameAsset.TextureAtlasName;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.AutoRemoveComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.CloudComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.FreezingComponent;
import com.rennovel.escaptaingun.component.HazardComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.component.ZombieComponent;
import com.rennovel.escaptaingun.param.EnemyBulletParameter;
import com.rennovel.escaptaingun.param.ObstacleParam;
import com.rennovel.escaptaingun.pool.SpriterPool;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.rennovel.escaptaingun.system.common.ObserverSystem;
import com.rennovel.escaptaingun.system.common.RemovalSystem.RemoveObjectListener;
import com.rennovel.escaptaingun.typeEnum.TypeEnum.ObstacleName;
import com.rennovel.escaptaingun.weapon.EnemyAttackStyle;
import com.rennovel.escaptaingun.weapon.EnemyAttackStyleBag;
import com.rennovel.escaptaingun.weapon.EnemyWeapon;
import com.rennovel.escaptaingun.weapon.EnemyWeapon.EnemyWeaponType;
import com.brashmonkey.spriter.Dimension;

import java.util.HashMap;

public class ZombieSystem extends ObserverSystem implements RemoveObjectListener<ZombieComponent>, EnemyGeneration {

	/**
	 * Identity markers compared by reference. attackOne is stored in a NAM's
	 * spriterComponent.userData, and checkGrow treats any non-null userData as the not-yet-swapped
	 * phase.
	 */
	private static final Object attackOne = new Object();
	private static final Object attackThree = new Object();

	/**
	 * x and y are added to the zombie's position to place its hole; z is added to the zombie's
	 * depth, so the hole draws at pos.z + 0.05.
	 */
	Vector3 hoOffset = new Vector3();
	GameCamera camera;
	/**
	 * One weapon shared by every bullet that attackPattern posts: SKULL type, speed 200, damage
	 * 10.
	 */
	EnemyWeapon weapon;
	GamePooledEngine engine;

	/**
	 * Live entity views assigned in addedToEngine; both are null until then.
	 */
	ImmutableArray<Entity> zombies, characters;
	TextureRegion hoRegion;
	/**
	 * Fallback Spriter entity names used when param.spriterName is null. Some values start with a
	 * space and are looked up exactly as written.
	 */
	HashMap<ObstacleName, String> nameToString = new HashMap<ObstacleName, String>();

	Object attackStyle = attackOne;
	/**
	 * Scratch vectors reused by attackPattern for aiming, so a shot does not allocate.
	 */
	Vector2 temp = new Vector2(), temp2 = new Vector2();
	/**
	 * Fetched from the engine on the first bee throw and cached after that.
	 */
	BeeZombieSystem beeZombieSystem;
	/**
	 * y of the most recently spawned water zombie. generate uses it to space the next one and
	 * overwrites it after each water spawn.
	 */
	float last_water_zombie_y = 0;

	public ZombieSystem(GamePooledEngine engine, GameCamera camera) {
		this.engine = engine;
		this.camera = camera;

		weapon = new EnemyWeapon();
		weapon.typeWeapon = EnemyWeaponType.SKULL;
		weapon.speed = 200;
		weapon.damage = 10;
		nameToString.put(ObstacleName.ZB_CHUI, "Zombie chui");
		nameToString.put(ObstacleName.ZB_CHUI_RUNG, "Zombie chui_rung");
		nameToString.put(ObstacleName.ZB_CHUI_LUA, "Zombie chui_lua");
		nameToString.put(ObstacleName.ZB_CHUI_TUYET, "Zombie chui_tuyet");
		nameToString.put(ObstacleName.ZB_CHUI_PTN, "Zombie chui_ptn");
		nameToString.put(ObstacleName.ZB_CHUI_NUOC, "Zombie nemnghieng");
		nameToString.put(ObstacleName.ZB_TAM, "Thac nuoc");
		nameToString.put(ObstacleName.ZB_TAM_NEM3, "Zombie nemnghieng");
		nameToString.put(ObstacleName.ZB_DI, " Zombie di");
		nameToString.put(ObstacleName.ZB_DI_NUI_LUA, " Zombie di_lua");
		nameToString.put(ObstacleName.ZB_DI_PTN, " Zombie di_ptn");
		nameToString.put(ObstacleName.ZB_DI_RUNG, " Zombie di_rung");
		nameToString.put(ObstacleName.ZB_DI_TUYET, " Zombie di_tuyet");
		nameToString.put(ObstacleName.ZB_DUNG_NEM, "Zombie dungnem");
		nameToString.put(ObstacleName.HOA_NHA_DAN, "Hoa nhadan");
		nameToString.put(ObstacleName.NAM, "Nam moc");
		nameToString.put(ObstacleName.TO_ZOMBIE, "To zombie");
		nameToString.put(ObstacleName.MAY_SX_BAO_THAI, "Maysx");
		nameToString.put(ObstacleName.ZB_CHAY_NGANG, " Zombie dingang_bingo");
		nameToString.put(ObstacleName.U_SUNG, "U sung");
		nameToString.put(ObstacleName.ZB_MAC_GIAP, " Zombie di_ma");

		// The level read here fixes the hole texture and offset for this system's whole life. Any
		// level without its own case, such as 5 or 6, gets the same values as level 0.
		switch (GameData.instance.infoLV.LV) {
		case 0:
			hoRegion = GameAsset.getInstance().fetch(TextureAtlasName.BACKGROUND).findRegion("ho");
			hoOffset.set(-20, -60, 0.05f);
			break;

		case 1:
			hoRegion = GameAsset.getInstance().fetch(TextureAtlasName.BACKGROUND).findRegion("ucay");
			hoOffset.set(-20, -120, 0.05f);
			break;

		case 2:
			hoRegion = GameAsset.getInstance().fetch(TextureAtlasName.BACKGROUND).findRegion("ho_fire");
			hoOffset.set(-20, -60, 0.05f);
			attackStyle = attackThree;
			break;

		case 3:
			hoRegion = GameAsset.getInstance().fetch(TextureAtlasName.BACKGROUND).findRegion("bingo");
			hoOffset.set(0, -125, 0.05f);
			break;

		case 4:
			hoRegion = GameAsset.getInstance().fetch(TextureAtlasName.BACKGROUND).findRegion("ongtn3");
			hoOffset.set(15, -70, 0.05f);
			break;

		case 7:
			hoRegion = GameAsset.getInstance().fetch(TextureAtlasName.BACKGROUND).findRegion("ho_nuoc");
			hoOffset.set(-60, -150, 0.05f);
			break;

		default:
			hoRegion = GameAsset.getInstance().fetch(TextureAtlasName.BACKGROUND).findRegion("ho");
			hoOffset.set(-20, -60, 0.05f);
			break;
		}
	}

	@Override
	public void addedToEngine(Engine engine) {
		// Ashley returns live arrays that track later entity additions and removals, so one lookup
		// here is enough.
		zombies = engine.getEntitiesFor(Family.getFor(ZombieComponent.class));
		characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
		// The arrays are assigned before the parent's addedToEngine runs.
		super.addedToEngine(engine);
	}

	@Override
	public void update(float deltaTime) {
		// The count is read once at loop start. Each zombie is processed before the parent update
		// for this frame.
		for (int i = 0, zombieCount = zombies.size(); i < zombieCount; i++) {
			process(zombies.get(i), deltaTime);
		}
		super.update(deltaTime);
	}

	@Override
	public void generate(ObstacleParam param) {
		Entity entity = engine.createEntity();
		BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
		DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
		MovementComponent movementComponent = engine.createComponent(MovementComponent.class);
		TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
		ObstacleComponent obstacleComponent = engine.createComponent(ObstacleComponent.class);
		SpriterComponent spriterComponent = engine.createComponent(SpriterComponent.class);
		ZombieComponent zombieComponent = engine.createComponent(ZombieComponent.class);

		// Every zombie type gets the same contact damage of 10; only health varies, and it is read
		// below.
		obstacleComponent.dam = 10;
		obstacleComponent.name = param.obstacleName;
		obstacleComponent.items.addAll(param.arrItem);

		spriterComponent.drawer = GameAsset.getInstance().fetch(SpriterName.ENEMY).drawer;

		// An explicit param.spriterName wins. Otherwise the obstacle name is mapped through
		// nameToString, so every spawnable name needs an entry there.
		spriterComponent.shape = SpriterPool.getInstance().get(GameAsset.getInstance().fetch(SpriterName.ENEMY).data
				.getEntity(param.spriterName == null ? nameToString.get(obstacleComponent.name) : param.spriterName));
		spriterComponent.shape.setAnimation(0);

		// Health comes from GameData keyed by obstacle name, so each generated name must have an
		// infoEnemys entry.
		obstacleComponent.health = GameData.instance.infoEnemys.get(obstacleComponent.name).health;

		// Water zombies snap to a random side, 30 units inside the left or right edge of the
		// viewport. With viewportWidth 720, x becomes 30 or 690.
		if (param.obstacleName == ObstacleName.ZB_CHUI_NUOC || param.obstacleName == ObstacleName.ZB_TAM_NEM3) {
			boolean right = MathUtils.randomBoolean();
			if (right) {
				param.position.x = 30;
			} else {
				param.position.x = camera.viewportWidth - 30;
			}

			// keep water zombies at least 260 units apart vertically
			if (param.position.y - last_water_zombie_y < 260) {
				// Worked example: if the last water zombie was at y 1000 and this one asks for
				// 1100, the gap is 100, under 260, so y becomes 1260. A requested y below the last
				// one is pushed up the same way.
				param.position.y = last_water_zombie_y + 260;
			}
			// Recorded even when y was left unchanged, so the next spawn is measured from this
			// one.
			last_water_zombie_y = param.position.y;
		}
		// z is reset to 0 here; only ZB_TAM raises it below, to 0.1.
		transformComponent.pos.set(param.position.x, param.position.y, 0);
		transformComponent.scale.set(0.5f, 0.5f);
		// Per-type setup: animation speed, Spriter scale, maxScale (the target checkScale grows
		// toward), followTime (the steering budget in moveFast) and destroy particle.
		switch (obstacleComponent.name) {
		case ZB_CHUI:
			spriterComponent.shape.speed = 100;
			spriterComponent.shape.setScale(1.3f);
			zombieComponent.maxScale = 1.3f;
			zombieComponent.followTime = 0.25f;
			obstacleComponent.destroyParticle = ParticleName.BIG_DESTROY;
			zombieComponent.attacktime1 = 600f;
			zombieComponent.attacktime2 = 800f;
			break;
		case ZB_CHUI_TUYET:
			spriterComponent.shape.speed = 100;
			spriterComponent.shape.setScale(1.3f);
			zombieComponent.maxScale = 1.3f;
			zombieComponent.followTime = 0.25f;
			obstacleComponent.destroyParticle = ParticleName.BIG_DESTROY;
			zombieComponent.attacktime1 = 600f;
			zombieComponent.attacktime2 = 800f;
			break;
		case ZB_CHUI_NUOC:
		case ZB_TAM_NEM3:
			spriterComponent.shape.speed = 100;
			spriterComponent.shape.setScale(1f);
			zombieComponent.maxScale = 1f;
			zombieComponent.followTime = 0.25f;
			obstacleComponent.destroyParticle = ParticleName.BIG_DESTROY;
			zombieComponent.attacktime1 = 600f;
			zombieComponent.attacktime2 = 800f;
			break;
		case ZB_TAM:
			spriterComponent.shape.speed = 100;
			spriterComponent.shape.setScale(1f);
			zombieComponent.maxScale = 1.3f;
			zombieComponent.followTime = 0.25f;
			transformComponent.pos.z = 0.1f;
			obstacleComponent.destroyParticle = ParticleName.BIG_DESTROY;
			zombieComponent.attacktime1 = 600f;
			zombieComponent.attacktime2 = 800f;
			break;
		case ZB_CHUI_LUA:
			spriterComponent.shape.speed = 100;
			spriterComponent.shape.setScale(1.3f);
			zombieComponent.maxScale = 1.3f;
			zombieComponent.followTime = 0.25f;
			obstacleComponent.destroyParticle = ParticleName.BIG_DESTROY;
			zombieComponent.attacktime1 = 600f;
			zombieComponent.attacktime2 = 800f;
			break;
		case ZB_CHUI_PTN:
			spriterComponent.shape.speed = 100;
			spriterComponent.shape.setScale(1.3f);
			zombieComponent.maxScale = 1.3f;
			zombieComponent.followTime = 0.25f;
			obstacleComponent.destroyParticle = ParticleName.BIG_DESTROY;
			zombieComponent.attacktime1 = 600f;
			zombieComponent.attacktime2 = 800f;
			break;
		case ZB_CHUI_RUNG:
			spriterComponent.shape.speed = 100;
			spriterComponent.shape.setScale(1.3f);
			zombieComponent.maxScale = 1.3f;
			zombieComponent.followTime = 0.25f;
			obstacleComponent.destroyParticle = ParticleName.BIG_DESTROY;
			zombieComponent.attacktime1 = 600f;
			zombieComponent.attacktime2 = 800f;
			break;

		// Walking types head toward a random character at 300 units/s. Example: zombie at
		// (100,1000) and character at (400,600) gives direction (0.6,-0.8) and velocity
		// (180,-240). If no character exists, the velocity is left as it came from the component.
		case ZB_DI:
			spriterComponent.shape.speed = 40;
			spriterComponent.shape.setScale(0.7f);
			zombieComponent.followTime = 0.25f;
			obstacleComponent.destroyParticle = ParticleName.SMALL_DESTROY;

			if (param.userData == null) {
				Entity cha = characters.random();
				if (cha != null) {
					TransformComponent cC = cha.getComponent(TransformComponent.class);
					movementComponent.veloc.set(cC.pos.x - transformComponent.pos.x,
							cC.pos.y - transformComponent.pos.y).nor().scl(300);
				}
			} else {
				// A non-null userData skips aiming and picks a random mostly-downward heading.
				// Example: random x of 1 gives (1,-1) normalised times 300, about (212,-212).
				movementComponent.veloc.set(MathUtils.random(-2f, 2f), -1).nor().scl(300);
			}
			break;
		case ZB_DI_TUYET:
			spriterComponent.shape.speed = 40;
			spriterComponent.shape.setScale(0.7f);
			zombieComponent.followTime = 0.25f;
			obstacleComponent.destroyParticle = ParticleName.SMALL_DESTROY;

			if (param.userData == null) {
				Entity cha = characters.random();
				if (cha != null) {
					TransformComponent cC = cha.getComponent(TransformComponent.class);
					movementComponent.veloc.set(cC.pos.x - transformComponent.pos.x,
							cC.pos.y - transformComponent.pos.y).nor().scl(300);
				}
			} else {
				movementComponent.veloc.set(MathUtils.random(-2f, 2f), -1).nor().scl(300);
			}

			// These later assignments win, so ZB_DI_TUYET ends with the BIG_DESTROY particle and a
			// Spriter scale of 0.55.
			obstacleComponent.destroyParticle = ParticleName.BIG_DESTROY;
			spriterComponent.shape.setScale(0.55f);
			break;
		case ZB_DI_RUNG:
			spriterComponent.shape.speed = 40;
			spriterComponent.shape.setScale(0.7f);
			zombieComponent.followTime = 0.25f;
			obstacleComponent.destroyParticle = ParticleName.SMALL_DESTROY;

			if (param.userData == null) {
				Entity cha = characters.random();
				if (cha != null) {
					TransformComponent cC = cha.getComponent(TransformComponent.class);
					movementComponent.veloc.set(cC.pos.x - transformComponent.pos.x,
							cC.pos.y - transformComponent.pos.y).nor().scl(300);
				}
			} else {
				movementComponent.veloc.set(MathUtils.random(-2f, 2f), -1).nor().scl(300);
			}
			break;
		case ZB_DI_NUI_LUA:
			spriterComponent.shape.speed = 40;
			spriterComponent.shape.setScale(0.7f);
			zombieComponent.followTime = 0.25f;
			obstacleComponent.destroyParticle = ParticleName.SMALL_DESTROY;

			if (param.userData == null) {
				Entity cha = characters.random();
				if (cha != null) {
					TransformComponent cC = cha.getComponent(TransformComponent.class);
					movementComponent.veloc.set(cC.pos.x - transformComponent.pos.x,
							cC.pos.y - transformComponent.pos.y).nor().scl(300);
				}
			} else {
				movementComponent.veloc.set(MathUtils.random(-2f, 2f), -1).nor().scl(300);
			}
			break;

		case ZB_MAC_GIAP:
		case ZB_DI_PTN:
			spriterComponent.shape.speed = 40;
			spriterComponent.shape.setScale(0.7f);
			zombieComponent.followTime = 0.25f;
			obstacleComponent.destroyParticle = ParticleName.SMALL_DESTROY;

			if (param.userData == null) {
				Entity cha = characters.random();
				if (cha != null) {
					TransformComponent cC = cha.getComponent(TransformComponent.class);
					movementComponent.veloc.set(cC.pos.x - transformComponent.pos.x,
							cC.pos.y - transformComponent.pos.y).nor().scl(300);
				}
			} else {
				movementComponent.veloc.set(MathUtils.random(-2f, 2f), -1).nor().scl(300);
			}
			break;
		case ZB_DUNG_NEM:
			spriterComponent.shape.speed = 30;
			spriterComponent.shape.setScale(1.15f);
			obstacleComponent.destroyParticle = ParticleName.BIG_DESTROY;
			break;

		case HOA_NHA_DAN:
			spriterComponent.shape.speed = 15;
			spriterComponent.shape.setScale(1.3f);
			obstacleComponent.destroyParticle = ParticleName.NORMAL_DESTROY;
			break;

		case NAM:
			// A NAM starts with its animation inactive and the attackOne marker set. checkGrow
			// activates it when a character comes near, then swaps its shape.
			spriterComponent.userData = attackOne;
			spriterComponent.active = false;
			spriterComponent.shape.speed = 30;
			spriterComponent.shape.setScale(1.3f);
			zombieComponent.maxScale = 1.3f;
			obstacleComponent.destroyParticle = ParticleName.BIG_DESTROY;
			break;

		case TO_ZOMBIE:
			spriterComponent.shape.speed = 30;
			spriterComponent.shape.setScale(1.3f);
			obstacleComponent.destroyParticle = ParticleName.BIG_DESTROY;
			break;

		case MAY_SX_BAO_THAI:
			spriterComponent.shape.speed = 30;
			spriterComponent.shape.setScale(1f);
			obstacleComponent.destroyParticle = ParticleName.BIG_DESTROY;
			break;
		case ZB_CHAY_NGANG:
			spriterComponent.shape.speed = 30;
			spriterComponent.shape.setScale(1f);
			obstacleComponent.destroyParticle = ParticleName.NORMAL_DESTROY;

			// A zombie spawned at or past the right edge of the view (camera x plus half the
			// viewport) runs left at 200; anything else runs right. Example: camera x 360 and
			// viewport 720 put the edge at 720, so a spawn at x 750 gets velocity (-200,0).
			if (param.position.x >= camera.position.x + camera.viewportWidth / 2) {
				movementComponent.veloc.set(-1, 0).nor().scl(200);
			} else {
				movementComponent.veloc.set(1, 0).nor().scl(200);
			}
			break;
		case U_SUNG:
			spriterComponent.shape.speed = 30;
			spriterComponent.shape.setScale(1f);
			obstacleComponent.destroyParticle = ParticleName.NORMAL_DESTROY;
			break;

		default:
			break;
		}

		// Time is reset before measuring so the bounding box comes from the first frame of
		// animation 0.
		spriterComponent.shape.setTime(0);

		// The box is the Spriter bounds times the current scale, centred on the position. Example:
		// a 200x300 frame at scale 1.3 gives 260x390 with offset (-130,-195). It is taken before
		// the hole types shrink to 0.01, so those keep a full-size box.
		Dimension dim = spriterComponent.shape.getBoundingRectangle(null).size;
		boundComponent.rectangle.width = dim.width * spriterComponent.shape.getScale();
		boundComponent.rectangle.height = dim.height * spriterComponent.shape.getScale();
		boundComponent.offset.x = -boundComponent.rectangle.width / 2;
		boundComponent.offset.y = -boundComponent.rectangle.height / 2;

		entity.add(boundComponent);
		entity.add(drawableComponent);
		entity.add(movementComponent);
		entity.add(spriterComponent);
		entity.add(transformComponent);
		entity.add(obstacleComponent);
		entity.add(zombieComponent);
		// The zombie is added before its companions; they are positioned from its final bound
		// offset.
		engine.addEntity(entity);

		switch (obstacleComponent.name) {
		case ZB_CHUI:
		case ZB_CHUI_TUYET:
		case ZB_CHUI_RUNG:
		case ZB_CHUI_LUA:
		case ZB_CHUI_PTN:
		case ZB_TAM_NEM3:
		case ZB_CHUI_NUOC:
			// Hole-emerging types raise their box. With height 390, offset.y becomes about -121.9
			// instead of -195, so more of the box sits above the position.
			boundComponent.offset.x = -boundComponent.rectangle.width / 2;
			boundComponent.offset.y = -boundComponent.rectangle.height / 3.2f;
			break;

		default:
			break;
		}

		switch (obstacleComponent.name) {
		case ZB_CHUI:
		case ZB_CHUI_TUYET:
		case ZB_CHUI_RUNG:
		case ZB_CHUI_LUA:
		case ZB_CHUI_PTN:
		case ZB_TAM_NEM3:
		case ZB_CHUI_NUOC:
			// The hole's x lines up with the left edge of the zombie's box plus hoOffset.x; its y
			// uses only the position plus hoOffset.y.
			Entity hole = addHole(hoRegion, transformComponent.pos.x + boundComponent.offset.x + hoOffset.x,
					transformComponent.pos.y + hoOffset.y, transformComponent.pos.z + hoOffset.z);

			switch (obstacleComponent.name) {
			case ZB_CHUI:
			case ZB_CHUI_TUYET:
			case ZB_CHUI_RUNG:
			case ZB_CHUI_LUA:
			case ZB_CHUI_PTN:
				// Only the land hole types get a CloudComponent on their hole; the water types do
				// not.
				hole.add(engine.createComponent(CloudComponent.class));
				break;

			default:
				break;
			}

			switch (obstacleComponent.name) {
			case ZB_CHUI:
			case ZB_CHUI_TUYET:
			case ZB_CHUI_RUNG:
			case ZB_CHUI_LUA:
			case ZB_CHUI_PTN:
			case ZB_TAM_NEM3:
			case ZB_CHUI_NUOC:
				// The hole is stored so remove can tag it. Water types replace this with an array
				// just below, and remove handles both forms.
				zombieComponent.userData = hole;
				break;

			default:
				break;
			}

			switch (obstacleComponent.name) {
			case ZB_TAM_NEM3:
			case ZB_CHUI_NUOC:
				// The wave sits 100 units right of and 150 above the hole, drawn 0.005 deeper than
				// the hole.
				Entity wave = addWave(transformComponent.pos.x + boundComponent.offset.x + hoOffset.x + 100,
						transformComponent.pos.y + hoOffset.y + 150, transformComponent.pos.z + hoOffset.z - 0.005f);
				zombieComponent.userData = new Entity[] { hole, wave };
				break;

			default:
				break;
			}

			// start tiny; checkScale grows it once a character comes near
			spriterComponent.shape.setScale(0.01f);
			// Bullets pass through the zombie until checkScale sees it at full maxScale and clears
			// this flag.
			obstacleComponent.avoidBullet = true;
			break;

		case NAM:
			// A NAM ignores bullets until checkGrow swaps in its second shape. The HazardComponent
			// is added at spawn.
			obstacleComponent.avoidBullet = true;
			entity.add(engine.createComponent(HazardComponent.class));
			break;

		case TO_ZOMBIE:
			// The bee block is placed at the box's left edge, 100 units below the zombie, and kept
			// in userData so remove tags it too.
			Entity beeBlock = addBeeBlock(GameAsset.getInstance().fetch(TextureAtlasName.BACKGROUND).findRegion("ongtn2"),
					transformComponent.pos.x + boundComponent.offset.x, transformComponent.pos.y - 100,
					transformComponent.pos.z + hoOffset.z);
			zombieComponent.userData = beeBlock;
			break;

		default:
			break;
		}

		switch (obstacleComponent.name) {
		case ZB_DI_TUYET:
			// Random initial sideways push of ±400. moveZigZag reverses it whenever the zombie
			// leaves the central band.
			movementComponent.accel.x = MathUtils.randomBoolean() ? 400 : -400;
			break;

		case HOA_NHA_DAN:
			// attackStyle indexes EnemyAttackStyleBag.styles, so that list must hold at least as
			// many styles as the highest index used here (5).
			zombieComponent.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(0);
			zombieComponent.attackFollow = true;
			// The level picks shots per round and the pause between rounds. MathUtils.random(1, 3)
			// includes both ends, so levels above 1 fire 1 to 3 shots. A negative level leaves the
			// component defaults.
			int level = GameData.instance.infoLV.LV;
			if (level == 0) {
				zombieComponent.maxTurn = 1;
				zombieComponent.delayTurnOver = MathUtils.random(1f, 1.5f);
			} else if (level == 1) {
				zombieComponent.maxTurn = 1;
				zombieComponent.delayTurnOver = MathUtils.random(1f, 1.2f);
			} else if (level > 1) {
				zombieComponent.maxTurn = MathUtils.random(1, 3);
				zombieComponent.delayTurnOver = MathUtils.random(0.5f, 1f);
			}
			// autoOffset adds a random 0–360° to the aim on the first shot of each round.
			zombieComponent.autoOffset = true;
			break;

		case ZB_DUNG_NEM:
			zombieComponent.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(1);
			zombieComponent.attackFollow = true;
			zombieComponent.maxTurn = 1;
			zombieComponent.delayTurnOver = 0.8f;
			break;

		case ZB_CHUI:
			zombieComponent.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(1);
			zombieComponent.attackFollow = true;
			zombieComponent.maxTurn = 2;
			zombieComponent.delayTurnOver = 0.8f;
			break;

		case ZB_CHUI_TUYET:
			zombieComponent.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(1);
			zombieComponent.attackFollow = true;
			zombieComponent.maxTurn = 4;
			zombieComponent.delayTurnOver = 1f;
			break;

		case ZB_CHUI_RUNG:
			zombieComponent.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(1);
			zombieComponent.attackFollow = true;
			zombieComponent.maxTurn = 5;
			zombieComponent.delayTurnOver = 1f;
			break;

		case ZB_CHUI_LUA:
			zombieComponent.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(2);
			zombieComponent.attackFollow = true;
			zombieComponent.maxTurn = 3;
			zombieComponent.delayTurnOver = 1.5f;
			break;

		case ZB_CHUI_PTN:
			zombieComponent.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(0);
			zombieComponent.attackFollow = true;
			zombieComponent.maxTurn = 6;
			zombieComponent.delayTurnOver = 0.5f;
			zombieComponent.autoOffset = true;
			break;

		case ZB_CHAY_NGANG:
			zombieComponent.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(1);
			zombieComponent.attackFollow = true;
			zombieComponent.maxTurn = 1;
			zombieComponent.delayTurnOver = 1f;
			break;

		case U_SUNG:
			zombieComponent.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(2);
			zombieComponent.attackFollow = true;
			zombieComponent.maxTurn = 5;
			zombieComponent.delayTurnOver = 2f;
			break;

		case ZB_TAM_NEM3:
			boolean right;
			// right is true when the zombie sits right of the camera centre; it picks both the
			// flip and the style (5 for right, 4 for left).
			if (transformComponent.pos.x > camera.position.x) {
				right = true;
			} else {
				right = false;
			}

			if (right) {
				// Flip only when the current flip state does not match the side, so the result
				// does not depend on the shape's earlier state.
				if (spriterComponent.shape.flippedX() == 1)
					spriterComponent.shape.flipX();
			} else {
				if (spriterComponent.shape.flippedX() == -1)
					spriterComponent.shape.flipX();
			}

			zombieComponent.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(right ? 5 : 4);
			// attackFollow is false, so the round keeps the side's fixed style direction instead
			// of aiming at a character.
			zombieComponent.attackFollow = false;
			zombieComponent.maxTurn = 3;
			zombieComponent.delayTurnOver = 1.5f;
			break;

		case ZB_CHUI_NUOC:
			boolean rightw;
			// Same facing logic as ZB_TAM_NEM3; only the round length (6 shots) and the pause (2
			// s) differ.
			if (transformComponent.pos.x > camera.position.x) {
				rightw = true;
			} else {
				rightw = false;
			}

			if (rightw) {
				if (spriterComponent.shape.flippedX() == 1)
					spriterComponent.shape.flipX();
			} else {
				if (spriterComponent.shape.flippedX() == -1)
					spriterComponent.shape.flipX();
			}

			zombieComponent.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(rightw ? 5 : 4);
			zombieComponent.attackFollow = false;
			zombieComponent.maxTurn = 6;
			zombieComponent.delayTurnOver = 2f;
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a static textured entity whose bounds and hazard bounds both match the region's pixel
	 * size. It is returned so the owning zombie can tag it for removal.
	 */
	private Entity addBeeBlock(TextureRegion region, float x, float y, float z) {
		Entity entity = engine.createEntity();
		TextureComponent textureComponent = engine.createComponent(TextureComponent.class);
		TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
		DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
		BoundComponent boundComponent = engine.createComponent(BoundComponent.class);

		textureComponent.region = region;
		transformComponent.pos.x = x;
		transformComponent.pos.y = y;
		transformComponent.pos.z = z;
		boundComponent.rectangle.setWidth(region.getRegionWidth()).setHeight(region.getRegionHeight());

		entity.add(boundComponent);
		entity.add(textureComponent);
		entity.add(transformComponent);
		entity.add(drawableComponent);
		entity.add(engine.createComponent(AutoRemoveComponent.class));
		entity.add(engine.createComponent(HazardComponent.class));

		// The hazard area is sized after the bound rectangle has been set, so the two always
		// match.
		entity.getComponent(HazardComponent.class).bound.setWidth(boundComponent.rectangle.width)
				.setHeight(boundComponent.rectangle.height);
		engine.addEntity(entity);

		return entity;
	}

	/**
	 * Builds an animated "Song" Spriter entity sized from its first bounding box. It has no
	 * HazardComponent, unlike the hole and bee block.
	 */
	private Entity addWave(float x, float y, float z) {
		Entity entity = engine.createEntity();
		DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
		BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
		SpriterComponent spriterComponent = engine.createComponent(SpriterComponent.class);
		TransformComponent transformComponent = engine.createComponent(TransformComponent.class);

		transformComponent.pos.x = x;
		transformComponent.pos.y = y;
		transformComponent.pos.z = z;

		spriterComponent.drawer = GameAsset.getInstance().fetch(SpriterName.ENEMY).drawer;
		spriterComponent.shape = SpriterPool.getInstance()
				.get(GameAsset.getInstance().fetch(SpriterName.ENEMY).data.getEntity("Song"));

		spriterComponent.shape.speed = 15;
		Dimension dim = spriterComponent.shape.getBoundingRectangle(null).size;
		boundComponent.rectangle.setWidth(dim.width).setHeight(dim.height);

		entity.add(boundComponent);
		entity.add(spriterComponent);
		entity.add(transformComponent);
		entity.add(drawableComponent);
		entity.add(engine.createComponent(AutoRemoveComponent.class));

		engine.addEntity(entity);
		return entity;
	}

	/**
	 * Same construction as addBeeBlock: a textured entity with matching bound and hazard sizes, an
	 * AutoRemoveComponent, and the entity returned to the caller.
	 */
	private Entity addHole(TextureRegion region, float x, float y, float z) {
		Entity entity = engine.createEntity();
		TextureComponent textureComponent = engine.createComponent(TextureComponent.class);
		TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
		DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
		BoundComponent boundComponent = engine.createComponent(BoundComponent.class);

		textureComponent.region = region;
		transformComponent.pos.x = x;
		transformComponent.pos.y = y;
		transformComponent.pos.z = z;
		boundComponent.rectangle.setWidth(region.getRegionWidth()).setHeight(region.getRegionHeight());

		entity.add(boundComponent);
		entity.add(textureComponent);
		entity.add(transformComponent);
		entity.add(drawableComponent);
		entity.add(engine.createComponent(AutoRemoveComponent.class));
		entity.add(engine.createComponent(HazardComponent.class));

		entity.getComponent(HazardComponent.class).bound.setWidth(boundComponent.rectangle.width)
				.setHeight(boundComponent.rectangle.height);
		engine.addEntity(entity);

		return entity;
	}

	/**
	 * Runs one frame for one zombie, chosen by obstacle name. Names without a case here fall to
	 * default and get no per-frame work from this system.
	 */
	private final void process(Entity zombie, float dalta) {
		ZombieComponent ratComponent = zombie.getComponent(ZombieComponent.class);
		ObstacleComponent obstacleComponent = zombie.getComponent(ObstacleComponent.class);

		switch (obstacleComponent.name) {
		case ZB_DI:
		case ZB_DI_RUNG:
		case ZB_DI_NUI_LUA:
		case ZB_DI_PTN:
			moveFast(zombie, dalta);
			break;

		case ZB_DI_TUYET:
			moveZigZag(zombie, dalta);
			updateFreeze(zombie);
			break;

		case HOA_NHA_DAN:
			attackPattern(zombie, dalta);
			updateState(zombie);
			updateFreeze(zombie);
			break;

		case ZB_DUNG_NEM:
			attackPattern(zombie, dalta);
			updateState(zombie);
			break;

		case ZB_CHUI:
		case ZB_CHUI_TUYET:
		case ZB_CHUI_RUNG:
		case ZB_CHUI_LUA:
		case ZB_CHUI_PTN:
		case ZB_TAM_NEM3:
		case ZB_CHUI_NUOC:
			checkScale(zombie, dalta);
			// Hole types fire only after checkScale clears small, and their attacks can begin
			// while they are still growing.
			if (!ratComponent.small) {
				attackPattern(zombie, dalta);
				updateState(zombie);
			}
			break;

		case NAM:
			checkGrow(zombie, dalta);
			updateFreeze(zombie);
			break;

		case TO_ZOMBIE:
			throwBee(zombie, dalta, true);
			updateFreeze(zombie);
			break;

		case MAY_SX_BAO_THAI:
			throwBee(zombie, dalta, false);
			updateFreeze(zombie);
			break;

		case ZB_CHAY_NGANG:
			attackPattern(zombie, dalta);
			updateFreeze(zombie);
			break;

		case U_SUNG:
			attackPattern(zombie, dalta);
			updateFreeze(zombie);
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps the zombie inside a band of ±viewportWidth/5 around the camera centre. Example: camera
	 * x 360 and viewport 720 give a band of [216,504]. Left of 216, accel becomes +400 and
	 * leftward speed is capped at 200. Inside the band, accel is left as it is.
	 */
	private void moveZigZag(Entity zombie, float dalta) {
		TransformComponent transformComponent = zombie.getComponent(TransformComponent.class);
		MovementComponent movementComponent = zombie.getComponent(MovementComponent.class);

		float x = transformComponent.pos.x;
		if (x < camera.position.x - camera.viewportWidth / 5) {
			movementComponent.accel.x = 400;
			if (movementComponent.veloc.x < -200)
				movementComponent.veloc.x = -200;
		} else if (x > camera.position.x + camera.viewportWidth / 5) {
			movementComponent.accel.x = -400;
			if (movementComponent.veloc.x > 200)
				movementComponent.veloc.x = 200;
		}
	}

	/**
	 * Stops the animation while a FreezingComponent is present and restores normal speed once it
	 * is gone.
	 */
	private void updateFreeze(Entity zombie) {
		SpriterComponent spriterComponent = zombie.getComponent(SpriterComponent.class);
		FreezingComponent freezingComponent = zombie.getComponent(FreezingComponent.class);
		if (freezingComponent != null) {
			spriterComponent.scaleSpeed = 0;
		} else {
			spriterComponent.scaleSpeed = 1f;
		}
	}

	/**
	 * Frozen zombies stop animating. Otherwise, while a round is still under way (turn is not
	 * maxTurn), it marks upSpriter, restores the animation speed and forces the shape's speed
	 * positive. At the end of a round it changes nothing.
	 */
	public void updateState(Entity zombie) {
		ZombieComponent zombieComponent = zombie.getComponent(ZombieComponent.class);
		SpriterComponent spriterComponent = zombie.getComponent(SpriterComponent.class);
		FreezingComponent freezingComponent = zombie.getComponent(FreezingComponent.class);

		if (freezingComponent != null) {
			spriterComponent.scaleSpeed = 0;
		} else {
			if (zombieComponent.turn != zombieComponent.maxTurn) {
				zombieComponent.upSpriter = true;
				spriterComponent.scaleSpeed = 1f;
				spriterComponent.shape.speed = Math.abs(spriterComponent.shape.speed);
			}
		}
	}

	/**
	 * Fires in rounds. attackdelay accumulates; each time it reaches the style's delay, one shot
	 * is fired, until maxTurn shots, and after delayTurnOver the round restarts. Example: delay
	 * 0.5, maxTurn 2 and delayTurnOver 0.8 give shots at 0.5 s and 1.0 s, a reset at 1.8 s and the
	 * next shot at 2.3 s.
	 */
	private void attackPattern(Entity zombie, float delta) {
		ZombieComponent zombieComponent = zombie.getComponent(ZombieComponent.class);
		ObstacleComponent obstacle = zombie.getComponent(ObstacleComponent.class);
		FreezingComponent freezingComponent = zombie.getComponent(FreezingComponent.class);

		// Returning before the accumulation pauses the timer while frozen instead of letting it
		// build up.
		if (freezingComponent != null)
			return;

		EnemyAttackStyle attackStyle = zombieComponent.attackStyle;
		if (attackStyle != null) {
			Array<float[]> directs = attackStyle.directs;
			Array<float[]> accels = attackStyle.accels;
			float delay = attackStyle.delay;

			zombieComponent.attackdelay += delta;

			if (zombieComponent.turn == zombieComponent.maxTurn) {
				if (zombieComponent.attackdelay >= zombieComponent.delayTurnOver) {
					zombieComponent.attackdelay = 0;
					zombieComponent.turn = 0;
				}
			} else if (zombieComponent.attackdelay >= delay) {
				// U_SUNG is the only type that plays the cannon sound, once per shot.
				if (obstacle.name == ObstacleName.U_SUNG)
					SoundManager.getInstance().play(SoundName.CANON);
				zombieComponent.attackdelay = 0;
				zombieComponent.turn++;

				Vector3 position = zombie.getComponent(TransformComponent.class).pos;

				// Aiming happens only on a round's first shot, so every later shot in the round
				// reuses the same offsetAngle. The angle, in degrees, is measured from the style's
				// first direction to the line toward a random character.
				if (zombieComponent.attackFollow && zombieComponent.turn == 1) {
					Entity character = characters.random();
					if (character != null) {
						Vector3 chaPos = character.getComponent(TransformComponent.class).pos;
						temp.set(chaPos.x - position.x, chaPos.y - position.y).nor();
						temp2.set(directs.get(0)[0], directs.get(0)[1]);
						zombieComponent.offsetAngle = temp2.angle(temp);
					}
				}

				if (zombieComponent.autoOffset && zombieComponent.turn == 1) {
					zombieComponent.offsetAngle += MathUtils.random(0, 360);
				}

				float offsetAngle = zombieComponent.offsetAngle;
				// One shared parameter object is overwritten for each bullet, so post must finish
				// with it before the next iteration changes it.
				EnemyBulletParameter param = EnemyBulletParameter.getInstance();
				param.position.set(position);
				param.weapon = weapon;
				for (int i = 0, size = directs.size; i < size; i++) {
					// Every direction and its matching acceleration rotate by the same angle, so
					// accels needs at least as many entries as directs. Accelerations are scaled
					// by 300.
					param.speedDirect.set(directs.get(i)[0], directs.get(i)[1]).rotate(offsetAngle);
					param.accel.set(accels.get(i)[0], accels.get(i)[1]).rotate(offsetAngle).scl(300);
					post(param);
				}
			}
		}
	}

	/**
	 * Counts down and, once attackdelay reaches zero or below, spawns one bee entity at the
	 * zombie's x and y (depth -0.1), then waits 1.1 s. The bee flag is passed through unchanged.
	 */
	private void throwBee(Entity zombie, float dalta, boolean bee) {
		ZombieComponent zombieComponent = zombie.getComponent(ZombieComponent.class);

		zombieComponent.attackdelay -= dalta;
		if (zombieComponent.attackdelay <= 0) {
			zombieComponent.attackdelay = 1.1f;

			Vector3 ratPos = zombie.getComponent(TransformComponent.class).pos;
			// Lazy lookup; a BeeZombieSystem must be in the engine before the first throw.
			if (beeZombieSystem == null)
				beeZombieSystem = engine.getSystem(BeeZombieSystem.class);
			beeZombieSystem.generate(ratPos.x, ratPos.y, -0.1f, bee);
		}
	}

	/**
	 * While userData is non-null, the NAM is in its first phase. It activates when a random
	 * character is within 400 units. Once its animation time reaches 700, the shape is returned to
	 * the pool and replaced by "Nam dung", bullets can hit it, and userData is cleared so this
	 * method does nothing more.
	 */
	private void checkGrow(Entity rat, float dalta) {
		SpriterComponent spriterComponent = rat.getComponent(SpriterComponent.class);
		if (spriterComponent.userData != null) {
			ZombieComponent ratComponent = rat.getComponent(ZombieComponent.class);
			if (ratComponent.small) {
				Entity character = characters.random();
				if (character != null) {
					Vector3 chaPos = character.getComponent(TransformComponent.class).pos;
					Vector3 ratPos = rat.getComponent(TransformComponent.class).pos;
					// A random character is sampled each frame, so with several characters the
					// trigger depends on whichever one is picked.
					if (Vector2.dst(chaPos.x, chaPos.y, ratPos.x, ratPos.y) <= 400) {
						ratComponent.small = false;
						spriterComponent.active = true;
					}
				}
			} else {
				if (spriterComponent.shape.getTime() >= 700) {
					SpriterPool.getInstance().free(spriterComponent.shape);
					spriterComponent.shape = SpriterPool.getInstance().get(
							GameAsset.getInstance().fetch(SpriterName.ENEMY).data.getEntity("Nam dung"));
					spriterComponent.shape.speed = 30;
					spriterComponent.shape.setScale(1.3f);
					rat.getComponent(ObstacleComponent.class).avoidBullet = false;
					spriterComponent.userData = null;
				}
			}
		}
	}

	/**
	 * While small, it waits for a random character within 1200 units, then sets attackdelay to 0.3
	 * so the first shot comes early. After that it grows by 3 scale units per second up to
	 * maxScale. Example: 0.01 to 1.3 takes about 0.43 s, roughly 26 frames at 60 fps.
	 */
	private void checkScale(Entity zombie, float dalta) {
		ZombieComponent zombieComponent = zombie.getComponent(ZombieComponent.class);
		SpriterComponent spriterComponent = zombie.getComponent(SpriterComponent.class);
		ObstacleComponent obstacleComponent = zombie.getComponent(ObstacleComponent.class);

		if (zombieComponent.small) {
			Entity character = characters.random();
			if (character != null) {
				Vector3 chaPos = character.getComponent(TransformComponent.class).pos;
				Vector3 ratPos = zombie.getComponent(TransformComponent.class).pos;
				if (Vector2.dst(chaPos.x, chaPos.y, ratPos.x, ratPos.y) <= 1200) {
					zombieComponent.small = false;
					zombieComponent.attackdelay = 0.3f;
				}
			}
		} else {
			if (Math.abs(spriterComponent.shape.getScale()) < zombieComponent.maxScale) {
				// The water sound plays on every frame of growth, not once.
				if (obstacleComponent.name == ObstacleName.ZB_TAM_NEM3
						|| obstacleComponent.name == ObstacleName.ZB_TAM)
					SoundManager.getInstance().play(SoundName.WATER);
				float scale = Math.abs(spriterComponent.shape.getScale()) + (3 * dalta);
				scale = Math.min(scale, zombieComponent.maxScale);
				spriterComponent.shape.setScale(scale);
			} else {
				// Only at full size does the zombie become hittable.
				zombie.getComponent(ObstacleComponent.class).avoidBullet = false;
			}
		}
	}

	/**
	 * Steers toward a random character while the zombie has not yet been seen or followTime is
	 * still positive. Vector2.dst with x fixed to 0 is the vertical gap, so within 400 units
	 * vertically the velocity is re-aimed at that character.
	 */
	private final void moveFast(Entity rat, float dalta) {
		ZombieComponent ratComponent = rat.getComponent(ZombieComponent.class);
		if (!ratComponent.seen || ratComponent.followTime > 0) {
			Entity character = characters.random();
			if (character != null) {
				Vector3 chaPos = character.getComponent(TransformComponent.class).pos;
				Vector3 ratPos = rat.getComponent(TransformComponent.class).pos;
				if (Vector2.dst(0, chaPos.y, 0, ratPos.y) <= 400) {
					// followTime is spent only on frames when a character is in range. Once it
					// runs out after the first sighting, steering stops and the zombie keeps its
					// last heading.
					ratComponent.followTime -= dalta;

					MovementComponent ratMove = rat.getComponent(MovementComponent.class);
					float speed = ratMove.veloc.len();
					ratMove.veloc.set(chaPos.x - ratPos.x, chaPos.y - ratPos.y).nor()
							.scl((ratComponent.seen ? 1f : 1.5f) * speed);
					if (!ratComponent.seen) {
						SpriterComponent spriterComponent = rat.getComponent(SpriterComponent.class);
						spriterComponent.shape.speed *= 1.5f;
					}
					ratComponent.seen = true;
				}
			}
		}
	}

	@Override
	public Array<ObstacleName> fetchNames() {
		Array<ObstacleName> names = new Array<ObstacleName>();
		names.addAll(ZB_CHUI, ZB_CHUI_RUNG, ZB_CHUI_TUYET, ZB_CHUI_LUA, ZB_CHUI_PTN, ZB_DI, ZB_DI_NUI_LUA, ZB_DI_PTN,
				ZB_DI_RUNG, ZB_DI_TUYET, ZB_DUNG_NEM, ZB_CHAY_NGANG, ZB_MAC_GIAP, ZB_TAM, ZB_CHUI_NUOC, ZB_TAM_NEM3,
				HOA_NHA_DAN, NAM, TO_ZOMBIE, MAY_SX_BAO_THAI, U_SUNG);
		return names;
	}

	@Override
	public void remove(Entity entity) {
		ZombieComponent zombieComponent = entity.getComponent(ZombieComponent.class);
		if (zombieComponent.userData != null) {
			if (zombieComponent.userData instanceof Entity) {
				((Entity) zombieComponent.userData).add(engine.createComponent(RemovalComponent.class));
			} else if (zombieComponent.userData instanceof Entity[]) {
				for (Entity e : (Entity[]) zombieComponent.userData) {
					e.add(engine.createComponent(RemovalComponent.class));
				}
			}
		}
	}

	@Override
	public Class<ZombieComponent> getType() {
		return ZombieComponent.class;
	}
}
