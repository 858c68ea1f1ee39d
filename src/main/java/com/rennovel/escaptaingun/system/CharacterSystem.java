/*
 * Runs the player's group of characters through four phases picked by the state field: normal
 * play, a move to the screen centre, a shrinking fall, and an end phase where they fade back in
 * and walk to fixed screen spots. The InputProcessor callbacks record touch and drag points, and
 * updatePlay turns the drag into world-space steering toward a formation around a shared target
 * clamped to the camera view. Firing, muzzle flashes and pickups are posted as parameter objects
 * through post(...), so other systems do the spawning. Each character owns a separate weapon
 * entity, whose position, alpha and texture this system keeps in step with it. When a character
 * entity is removed, remove() zeroes its health, and checkRevive later rebuilds it at the group's
 * average position.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.rennovel.escaptaingun.CharacterData;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.AutoRemoveComponent;
import com.rennovel.escaptaingun.component.AutoStopComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.HazardCollisionComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.ShadowComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.AliveBulletParameter;
import com.rennovel.escaptaingun.param.ParticleParam;
import com.rennovel.escaptaingun.pool.SpriterPool;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.rennovel.escaptaingun.system.common.ObserverSystem;
import com.rennovel.escaptaingun.system.common.RemovalSystem;
import com.rennovel.escaptaingun.weapon.Weapon;
import com.rennovel.escaptaingun.weapon.WeaponBag;
import com.brashmonkey.spriter.Point;

import java.util.HashMap;

/**
 * Registered both as an input processor and as the removal listener for CharacterComponent, so
 * touch state and removal cleanup both feed the per-frame logic in update.
 */
public class CharacterSystem extends ObserverSystem implements InputProcessor,
	RemovalSystem.RemoveObjectListener<CharacterComponent> {

	/**
	 * update switches on this value each frame; change it only through setState so the phase timer
	 * restarts at zero.
	 */
	public enum CharacterState {
		PLAY, MOVE_END,	FALL, END
	}

	/**
	 * Multiplies deltaTime when revive progress is added, so 1 means one unit per second; toWin
	 * raises it to 10.
	 */
	public int reviveSpeed = 1;
	GameCamera camera;
	GamePooledEngine engine;
	/**
	 * Seconds spent in the current phase; setState zeroes it, and updateFall also zeroes it on
	 * every 0.05 s tick.
	 */
	float timeState;
	Vector3 onScreenPoint = new Vector3();
	/**
	 * Live family views filled in addedToEngine; Ashley updates them as matching entities are
	 * added or removed, so their size can change between frames.
	 */
	ImmutableArray<Entity> characters;
	ImmutableArray<Entity> obstacles;
	/**
	 * Screen-space drag points; updateMove copies currentPoint into beforePoint after using them,
	 * so each frame moves by only the newest drag distance.
	 */
	private Vector3 currentPoint = new Vector3();
	private Vector3 beforePoint = new Vector3();
	private boolean isDrag;
	private boolean isDown;
	/**
	 * World-space formation anchor, seeded from the group centre when a touch starts and then
	 * moved by drag deltas and camera scrolling.
	 */
	private Vector2 target = new Vector2();
	/**
	 * Maps each weapon type to its region name in the PIPOCHI atlas; two types share the
	 * "straight" image, and a type absent from the map makes the lookups pass null to findRegion.
	 */
	static final HashMap<Weapon.TypeWeapon, String> weaponNames;

	static {
		weaponNames = new HashMap<>();
		weaponNames.put(Weapon.TypeWeapon.DAN1THANG, "straight");
		weaponNames.put(Weapon.TypeWeapon.DANNHANH, "straight");
		weaponNames.put(Weapon.TypeWeapon.DANBANG, "frozen");
		weaponNames.put(Weapon.TypeWeapon.DANLASER, "laser");
		weaponNames.put(Weapon.TypeWeapon.DANLUA, "flame");
		weaponNames.put(Weapon.TypeWeapon.DANPHAOHOA, "firework");
		weaponNames.put(Weapon.TypeWeapon.DANTOA, "spread");
	}

	CharacterState state;

	public CharacterSystem(GameCamera camera, GamePooledEngine engine) {
		this.camera = camera;
		this.engine = engine;
		state = CharacterState.PLAY;
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		// Both views are taken here, so any method that reads them must run only after the system
		// has been added to an engine.
		characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
		obstacles = engine.getEntitiesFor(Family.getFor(ObstacleComponent.class));
	}

	@Override
	public void update(float deltaTime) {
		switch (state) {
		case PLAY:
			updatePlay(deltaTime);
			break;
		case MOVE_END:
			updateMoveEnd(deltaTime);
			break;
		case FALL:
			updateFall(deltaTime);
			break;
		case END:
			updateEnd(deltaTime);
			break;
		default:
			break;
		}
	}

	/**
	 * For the first second every character is hidden at alpha 0; after that they are shown again
	 * and steered each frame toward a fixed screen spot chosen by name.
	 */
	private void updateEnd(float deltaTime) {
		
		timeState = timeState + deltaTime;
		if (timeState >= 1f) {
			for (int i = 0, size = characters.size(); i < size; i++) {
				Entity entity = characters.get(i);
				updateCollectRange(entity);
				updateAvoid(entity, deltaTime);
				DrawableComponent drawableComponent = entity.getComponent(DrawableComponent.class);
				drawableComponent.color.a = 1f;
			}
			for (int i = 0, size = characters.size(); i < size; i++) {
				Entity entity = characters.get(i);
				MovementComponent movementComponent = entity.getComponent(MovementComponent.class);
				TransformComponent transformComponent = entity.getComponent(TransformComponent.class);
				CharacterComponent characterComponent = entity.getComponent(CharacterComponent.class);

				if (characterComponent.name == CharacterComponent.CharacterName.PI) {
					// Integer screen maths: on an 800x480 screen Pi aims at screen point (400,
					// 360), Po at (200, 360), and any other name at (600, 360), before
					// unprojecting and the per-number random offset.
					pointChangedNew(entity, Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2
							+ Gdx.graphics.getHeight() / 4);
				} else if (characterComponent.name == CharacterComponent.CharacterName.PO) {
					pointChangedNew(entity,
							Gdx.graphics.getWidth() / 2 - Gdx.graphics.getWidth() / 4,
							Gdx.graphics.getHeight() / 2 + Gdx.graphics.getHeight() / 4);
				} else {
					pointChangedNew(entity,
							Gdx.graphics.getWidth() / 2 + Gdx.graphics.getWidth() / 4,
							Gdx.graphics.getHeight() / 2 + Gdx.graphics.getHeight() / 4);
				}
				Vector3 pos = transformComponent.pos;
				Vector3 current_point = characterComponent.current_point;
				// This check must come after pointChangedNew, which has just set a fresh velocity;
				// within 15 world units the velocity is zeroed so the character halts instead of
				// jittering around its spot.
				if (pos.dst(current_point) <= 15) {
					movementComponent.veloc.set(0, 0);
				}

			}
		} else {
			for (int i = 0, size = characters.size(); i < size; i++) {
				Entity entity = characters.get(i);
				DrawableComponent drawableComponent = entity.getComponent(DrawableComponent.class);
				drawableComponent.color.a = 0;
			}
		}

	}

	/**
	 * Work happens only on frames where the timer has passed 0.05 s, and each tick subtracts that
	 * frame's deltaTime from position, scale and alpha rather than the 0.05 s that built up.
	 */
	private void updateFall(float deltaTime) {
		timeState = timeState + deltaTime;
		if (timeState >= 0.05f) {
			timeState = 0f;
			for (int i = 0, size = characters.size(); i < size; i++) {
				Entity entity = characters.get(i);
				updateCollectRange(entity);
				updateAvoid(entity, deltaTime);
				updateWeaponPosition(entity);

				ShadowComponent shadowComponent = entity
						.getComponent(ShadowComponent.class);
				CharacterComponent characterComponent = entity
						.getComponent(CharacterComponent.class);
				SpriterComponent spriterComponent = entity
						.getComponent(SpriterComponent.class);
				DrawableComponent drawableComponent = entity
						.getComponent(DrawableComponent.class);

				DrawableComponent drawableComponentW = characterComponent.weapon
						.getComponent(DrawableComponent.class);
				TransformComponent transformComponentW = characterComponent.weapon
						.getComponent(TransformComponent.class);

				TransformComponent transformComponent = entity
						.getComponent(TransformComponent.class);
				// Sinks the character slightly each tick while its shadow is hidden and its sprite
				// shrinks.
				transformComponent.pos.y -= deltaTime;
				shadowComponent.alpha = 0;

				spriterComponent.shape.setScale(spriterComponent.shape
						.getScale() - deltaTime);
				drawableComponent.color.a -= deltaTime;
				// Removal is requested once the character is fully transparent or nearly zero in
				// size, whichever comes first.
				if (drawableComponent.color.a <= 0
						|| spriterComponent.shape.getScale() <= 0.01f) {
					drawableComponent.color.a = 0;
					entity.add(engine.createComponent(RemovalComponent.class));
				}

				// Keeps the sprite scale at 0.01 or above so later ticks never set a negative
				// scale on the shape or the weapon.
				if (spriterComponent.shape.getScale() <= 0.01f) {
					spriterComponent.shape.setScale(0.01f);
				}
				// The weapon entity copies the character's fade and shrink so both vanish
				// together.
				drawableComponentW.color.a = drawableComponent.color.a;
				transformComponentW.scale.set(spriterComponent.shape.getScale(), spriterComponent.shape.getScale());
			}
		}

	}

	/**
	 * Each frame re-targets all characters at the screen centre, with fresh random offsets, and
	 * any that have come within 15 units switch to the camera's chase velocity so they ride along
	 * with the view.
	 */
	private void updateMoveEnd(float deltaTime) {
		for (int i = 0, size = characters.size(); i < size; i++) {
			Entity entity = characters.get(i);
			updateCollectRange(entity);
			updateAvoid(entity, deltaTime);
			updateWeaponPosition(entity);
		}
		pointChanged(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);

		for (int i = 0, size = characters.size(); i < size; i++) {
			Entity entity = characters.get(i);

			MovementComponent movementComponent = entity
					.getComponent(MovementComponent.class);
			TransformComponent transformComponent = entity
					.getComponent(TransformComponent.class);
			CharacterComponent characterComponent = entity
					.getComponent(CharacterComponent.class);
			Vector3 pos = transformComponent.pos;
			Vector3 current_point = characterComponent.current_point;
			if (pos.dst(current_point) <= 15) {
				movementComponent.veloc.set(camera.chaseVelocity);
			}
		}
	}

	/**
	 * The group centre is computed before anything else so touchDown and touchDragged can seed
	 * target from the current frame's value.
	 */
	private void updatePlay(float deltaTime) {
		updateCenterCharacter();
		for (int i = 0, size = characters.size(); i < size; i++) {
			Entity entity = characters.get(i);
			updateCollectRange(entity);
			updateAvoid(entity, deltaTime);
			updateWeaponPosition(entity);
			updateAttack(entity, deltaTime);

		}
		checkRevive(deltaTime);
		updateMove(deltaTime);
		// Once no character entities remain, processing stops so update is no longer called, and
		// CHARACTER_DEATH_ALL is posted just once.
		if (characters.size() == 0) {
			setProcessing(false);
			post(GameEvent.CHARACTER_DEATH_ALL);
		}
	}

	/**
	 * Only while a touch is held are characters steered toward their formation slots; otherwise
	 * they all drift at the camera's chase velocity.
	 */
	private void updateMove(float deltaTime) {
		int size = characters.size();
		if (isDown) {
			if (isDrag) {
				Vector3 cur = new Vector3();
				cur.set(currentPoint);
				// Both drag points are unprojected so the delta is in world units and unaffected
				// by screen resolution or camera zoom.
				camera.unproject(cur);
				Vector3 befor = new Vector3();
				befor.set(beforePoint);
				camera.unproject(befor);
				Vector2 delta = new Vector2();
				delta.set(cur.x - befor.x, cur.y - befor.y);
				// The anchor is clamped only when the step would leave the view and is heading
				// outward; with the view spanning x 0 to 480 and target.x at 470, a delta of +20
				// pins it to 480, while a delta of -20 moves it to 450.
				if ((target.x + delta.x < camera.position.x - camera.viewportWidth / 2) && delta.x < 0) {
					target.x = (camera.position.x - camera.viewportWidth / 2);
				}
				else if ((target.x + delta.x > camera.position.x + camera.viewportWidth / 2) && delta.x > 0) {
					target.x = (camera.position.x + camera.viewportWidth / 2);
				}
				else {
					target.x += delta.x;
				}
				if ((target.y + delta.y < camera.position.y - camera.viewportHeight / 2) && delta.y < 0) {
					target.y = (camera.position.y - camera.viewportHeight / 2);
				}
				else if ((target.y + delta.y > camera.position.y + camera.viewportHeight / 2) && delta.y > 0) {
					target.y = (camera.position.y + camera.viewportHeight / 2);
				}
				else {
					target.y += delta.y;
				}
			}
			// Advances the anchor at the camera's vertical chase speed, so a held but still finger
			// keeps the formation in place on screen while the world scrolls.
			target.y += camera.chaseVelocity.y * deltaTime;
			for (int i = 0; i < size; i++) {
				Entity character = characters.get(i);
				CharacterComponent cc = character.getComponent(CharacterComponent.class);
				MovementComponent mvc = character.getComponent(MovementComponent.class);
				TransformComponent tfc = character.getComponent(TransformComponent.class);
				Vector2 veloc = new Vector2();
				Vector2 targetIden = new Vector2();
				float x = target.x;
				// Slot offsets by number: with target (100, 200), number 0 goes to (100, 247),
				// number -1 to (30, 177) and number 1 to (170, 177); checkRevive uses 0 for Pi, -1
				// for Po and 1 for Chi.
				targetIden.set(cc.number * 70 + x, target.y - (cc.number == 0 ? -47 : Math.abs(cc.number) * 23));
				if (targetIden.x < camera.position.x - camera.viewportWidth / 2) {
					targetIden.x = (camera.position.x - camera.viewportWidth / 2);
				}
				else if (targetIden.x > camera.position.x + camera.viewportWidth / 2) {
					targetIden.x = (camera.position.x + camera.viewportWidth / 2);
				}
				if (targetIden.y < camera.position.y - camera.viewportHeight / 2) {
					targetIden.y = (camera.position.y - camera.viewportHeight / 2);
				}
				else if (targetIden.y > camera.position.y + camera.viewportHeight / 2) {
					targetIden.y = (camera.position.y + camera.viewportHeight / 2);
				}

				veloc.set(targetIden.x - tfc.pos.x, targetIden.y - tfc.pos.y);
				float length = veloc.len();
				// Speed is capped at 500 units per second; if the gap is shorter than one capped
				// step, speed becomes gap/deltaTime, so at deltaTime 0.016 a gap of 5 gives 312.5
				// and the slot is reached in one frame.
				veloc.nor().scl(length < 500f * deltaTime ? length / deltaTime : 500f);

				// If the next step would pass the slot on an axis, the position snaps onto the
				// slot and that axis takes the camera's chase velocity, so the character does not
				// oscillate around its slot.
				if ((tfc.pos.x + veloc.x * deltaTime > targetIden.x && veloc.x > 0)
						|| (tfc.pos.x + veloc.x * deltaTime < targetIden.x && veloc.x < 0)) {
					mvc.veloc.x = camera.chaseVelocity.x;
					tfc.pos.x = targetIden.x;
				}
				else {
					mvc.veloc.x = veloc.x;
				}
				if ((tfc.pos.y + veloc.y * deltaTime < targetIden.y && veloc.y < 0)
						|| (tfc.pos.y + veloc.y * deltaTime > targetIden.y && veloc.y > 0)) {
					mvc.veloc.y = camera.chaseVelocity.y;
					tfc.pos.y = targetIden.y;
				}
				else {
					mvc.veloc.y = veloc.y;
				}
			}
			beforePoint.set(currentPoint);
		} else {
			for (int i = 0; i < size; i++) {
				Entity character = characters.get(i);
				MovementComponent mvc = character.getComponent(MovementComponent.class);
				mvc.veloc.set(camera.chaseVelocity);
			}
		}
	}

	/**
	 * The delay keeps building while checkShot says no, so the weapon fires on the first frame an
	 * obstacle comes into range once fireRate has passed.
	 */
	private void updateAttack(Entity entity, float deltaTime) {
		CharacterComponent characterComponent = entity
				.getComponent(CharacterComponent.class);
		TransformComponent transformComponent = entity
				.getComponent(TransformComponent.class);

		float attackDelay = characterComponent.attackDelay;
		Weapon weapon = characterComponent.data.weapon;
		float rate = weapon.fireRate;
		attackDelay += deltaTime;
		if (attackDelay >= rate && checkShot(transformComponent.pos.y, weapon.range)) {
			attackDelay = 0f;
			// The bullet starts 100 units above the character, and the character's own position
			// vector is passed by reference, not copied.
			createBullet(weapon, transformComponent.pos.x,
					transformComponent.pos.y + 100, transformComponent.pos);
			// The muzzle flash is placed 18 right and 120 above the character, separate from the
			// bullet spawn point.
			fire(transformComponent.pos.x + 18, transformComponent.pos.y + 120, GameAsset.ParticleName.EFFECTGUN);
		}
		characterComponent.attackDelay = attackDelay;
	}

	/**
	 * A negative range means fire without a target; otherwise an obstacle must lie strictly above
	 * y and below y + range, so with y 100 and range 300 an obstacle at 250 counts and one at 400
	 * does not; with no obstacles the result is false.
	 */
	private boolean checkShot(float y, float range) {
		if (range < 0) {
			return true;
		}
		for (int i = 0 ; i < obstacles.size(); i++) {
			TransformComponent tfcObstacle = obstacles.get(i).getComponent(TransformComponent.class);
			if (tfcObstacle.pos.y > y && tfcObstacle.pos.y < y + range)
				return true;
		}
		return false;
	}

	private void createBullet(Weapon weapon, float x, float y, Vector3 cordinate) {
		AliveBulletParameter param = AliveBulletParameter.getInstance();
		param.position.set(x, y, 1f);
		param.weapon = weapon;
		param.cordinate = cordinate;
		post(param);
	}

	/**
	 * Posts a particle request at world point (x, y); the effect is created by whichever observer
	 * handles ParticleParam.
	 */
	public void fire(float x, float y, GameAsset.ParticleName particle) {
		ParticleParam param = ParticleParam.getInstance();
		param.particle = particle;
		param.x = x;
		param.y = y;
		param.type = ParticleParam.Type.PARTICLE;
		post(param);
	}

	/**
	 * Keeps the treasure-pickup rectangle centred horizontally on the character, so a 200-wide
	 * rectangle has x = pos.x - 100, with its bottom placed half the scaled sprite height below
	 * pos.y.
	 */
	private void updateCollectRange(Entity character) {
		TransformComponent tfc = character.getComponent(TransformComponent.class);
		CharacterComponent cc = character.getComponent(CharacterComponent.class);
		SpriterComponent sprite = character.getComponent(SpriterComponent.class);
		cc.recEatTreasure.x = tfc.pos.x - cc.recEatTreasure.width / 2;
		cc.recEatTreasure.y = tfc.pos.y - sprite.shape.getScale() * sprite.shape.getBoudingRectangle(null).size.height / 2;
	}

	private void updateWeaponPosition(Entity character) {
		Entity weapon = character.getComponent(CharacterComponent.class).weapon;

		Point point = new Point();
		point.x = character.getComponent(TransformComponent.class).pos.x;
		point.y = character.getComponent(TransformComponent.class).pos.y;
		// The weapon is placed at the character's position, centred on its x.
		weapon.getComponent(TransformComponent.class).pos.x = point.x - weapon.getComponent(TextureComponent.class).width / 2;
		weapon.getComponent(TransformComponent.class).pos.y = point.y;
		
	}

	/**
	 * Counts down each avoid entry and drops the ones that expire; it loops over the array from
	 * begin() with the size read before the loop, so removeValue inside the loop does not shift
	 * the entries being visited, and end() must follow begin().
	 */
	private void updateAvoid(Entity character, float deltaTime) {
		CharacterComponent cc = character.getComponent(CharacterComponent.class);
		Object[] begin = cc.avoids.begin();
		int sizeJ = cc.avoids.size;
		for (int j = 0; j < sizeJ; j++) {
			CharacterComponent.EntityAvoid ea = (CharacterComponent.EntityAvoid) begin[j];
			ea.delay -= deltaTime;
			if (ea.delay <= 0) {
				ea.free();
				cc.avoids.removeValue(ea, true);
			}
		}
		cc.avoids.end();
	}

	/**
	 * Only characters with health above zero are averaged; if none qualify, count stays 0 and the
	 * float division stores NaN in centerCharacter.
	 */
	private void updateCenterCharacter() {
		float x = 0;
		float y = 0;
		int count = 0;
		for (int i = 0, size = characters.size(); i < size; i++) {
			Entity entity = characters.get(i);
			TransformComponent transformComponent = entity
					.getComponent(TransformComponent.class);
			CharacterComponent characterComponent = entity
					.getComponent(CharacterComponent.class);
			if (characterComponent.data.health > 0) {
				x += transformComponent.pos.x;
				y += transformComponent.pos.y;
				count++;
			}
		}
		GameData.instance.centerCharacter.set(x / count, y / count, 0);
	}

	
	
	/**
	 * Each of the three characters has a fixed formation number and scale; these values must match
	 * the slot maths in updateMove and the name checks in generateCharacter.
	 */
	private void checkRevive(float deltaTime) {
		checkRevive(deltaTime, GameData.instance.piData, "Pi", 0, 0.46f, 35);
		checkRevive(deltaTime, GameData.instance.poData, "Po", -1, 0.46f, 25);
		checkRevive(deltaTime, GameData.instance.chiData, "Chi", 1, 0.46f, 30);
	}

	private void checkRevive(float deltaTime, CharacterData data, String name, int number, float scale, int speed) {
		// Revive runs only while health is exactly 0, which remove() sets when a character entity
		// is dropped.
		if (data.health == 0) {
			// The threshold is tested before progress is added, so spawning happens on the frame
			// after the cap is reached; with revive 5 this takes about 5 seconds at reviveSpeed 1
			// and 0.5 seconds after toWin.
			if (data.currentRevive >= data.revive) {
				SoundManager.getInstance().play(GameAsset.SoundName.REVIVE);
				float x = 0;
				float y = 0;
				// The revived character appears at the average position of every character entity
				// still present, regardless of their health.
				for (int i = 0; i < characters.size(); i++) {
					TransformComponent tc = characters.get(i).getComponent(TransformComponent.class);
					x = x + tc.pos.x;
					y = y + tc.pos.y;
				}
				x = x / characters.size();
				y = y / characters.size();
				data.health = data.maxHealth;
				createCharacter(x, y, name, number, scale, speed);
				data.currentRevive = 0;
			} else {
				data.currentRevive = Math.min(data.revive, data.currentRevive + reviveSpeed * deltaTime);
			}
		}
	}

	/**
	 * Sends every character toward the unprojected screen point at 500 units per second plus the
	 * chase velocity; a character with number -1 and random 60 aims 60 left of and 60 below the
	 * point, while number 0 gets no offset.
	 */
	void pointChanged(int screenX, int screenY) {
		onScreenPoint.set(screenX, screenY, 0);
		for (int i = 0, size = characters.size(); i < size; i++) {
			Entity entity = characters.get(i);
			MovementComponent movementComponent = entity.getComponent(MovementComponent.class);
			TransformComponent transformComponent = entity.getComponent(TransformComponent.class);
			CharacterComponent characterComponent = entity.getComponent(CharacterComponent.class);
			Vector3 current_point = characterComponent.current_point;
			current_point.set(screenX, screenY, 0);
			camera.unproject(current_point);
			current_point.x = current_point.x + characterComponent.number * MathUtils.random(55, 65);
			current_point.y = current_point.y - Math.abs(characterComponent.number * MathUtils.random(55, 65));
			movementComponent.veloc
				.set(current_point.x - transformComponent.pos.x,
						current_point.y - transformComponent.pos.y).nor()
				.scl(500f)
				.add(camera.chaseVelocity);
		}
	}

	/**
	 * Does the same steering as pointChanged, but for one entity, so the end phase can give each
	 * character its own screen spot.
	 */
	void pointChangedNew(Entity entity, int screenX, int screenY) {
		onScreenPoint.set(screenX, screenY, 0);

		MovementComponent movementComponent = entity
				.getComponent(MovementComponent.class);
		TransformComponent transformComponent = entity
				.getComponent(TransformComponent.class);
		CharacterComponent characterComponent = entity
				.getComponent(CharacterComponent.class);
		Vector3 current_point = characterComponent.current_point;
		current_point.set(screenX, screenY, 0);
		camera.unproject(current_point);
		current_point.x = current_point.x
				+ characterComponent.number * MathUtils.random(55, 65);
		current_point.y = current_point.y
				- Math.abs(characterComponent.number * MathUtils.random(55, 65));
		movementComponent.veloc
				.set(current_point.x - transformComponent.pos.x,
						current_point.y - transformComponent.pos.y).nor()
				.scl(500f)
				.add(camera.chaseVelocity);

	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	/**
	 * Both drag points start equal, so the first updateMove of a touch applies a zero delta and
	 * the formation starts from the current centre.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		isDown = true;
		beforePoint.set(screenX, screenY, 0);
		currentPoint.set(screenX, screenY, 0);
		target.set(GameData.instance.centerCharacter.x, GameData.instance.centerCharacter.y);
		// Returning false leaves the event unconsumed, so other processors can still receive it.
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Lifting the touch ends steering: targets are cleared and every character returns to the
		// camera's chase velocity at once, without waiting for the next update.
		isDown = false;
		isDrag = false;
		for (int i = 0, size = characters.size(); i < size; i++) {
			Entity entity = characters.get(i);
			MovementComponent movementComponent = entity
					.getComponent(MovementComponent.class);
			CharacterComponent characterComponent = entity
					.getComponent(CharacterComponent.class);
			characterComponent.current_point.set(0, 0, 0);
			movementComponent.veloc.set(camera.chaseVelocity);
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// A drag that arrives without a prior touchDown starts the gesture the same way touchDown
		// would; isDrag becomes true only on later drag events, so the first one moves nothing.
		if (!isDown) {
			isDown = true;
			currentPoint.set(screenX, screenY, 0);
			beforePoint.set(screenX, screenY, 0);
			target.set(GameData.instance.centerCharacter.x, GameData.instance.centerCharacter.y);
		} else {
			currentPoint.set(screenX, screenY, 0);
			isDrag = true;
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	/**
	 * The character must be built first because generateWeapon reads its data.weapon and stores
	 * the new weapon entity on its CharacterComponent.
	 */
	public void createCharacter(float x, float y, String name, int number, float scale, int speed) {
		Entity entity = generateCharacter(x, y, name, number, scale, speed);
		generateWeapon(entity);
	}

	private void generateWeapon(Entity character) {
		Entity weapon = engine.createEntity();
		DrawableComponent drawableComponent = engine
				.createComponent(DrawableComponent.class);
		TransformComponent transformComponent = engine
				.createComponent(TransformComponent.class);
		BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
		TextureComponent textureComponent = engine.createComponent(TextureComponent.class);
		// The region comes from the character's current data weapon, and it and its size are drawn
		// at 0.35 of the atlas region's pixel size.
		textureComponent.region = GameAsset.getInstance()
				.fetch(GameAsset.TextureAtlasName.PIPOCHI)
				.findRegion(weaponNames.get(character.getComponent(CharacterComponent.class).data.weapon.typeWeapon));
		textureComponent.width = textureComponent.region.getRegionWidth() * 0.35f;
		textureComponent.height = textureComponent.region.getRegionHeight() * 0.35f;
		weapon.add(drawableComponent).add(transformComponent).add(boundComponent).add(textureComponent);
		engine.addEntity(weapon);
		character.getComponent(CharacterComponent.class).weapon = weapon;
	}
	
	/**
	 * The name selects both the Spriter entity and the shared CharacterData; only Pi, Po and Chi
	 * (any case) assign data and name, so any other name leaves them unset.
	 */
	public Entity generateCharacter(float x, float y, String name, int number, float scale, int speed) {
		Entity entity = engine.createEntity();
		CharacterComponent characterComponent = engine.createComponent(CharacterComponent.class);
		BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
		DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
		MovementComponent movementComponent = engine.createComponent(MovementComponent.class);
		TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
		characterComponent.number = number;
		characterComponent.recEatTreasure.width = 200;
		characterComponent.recEatTreasure.height = 200;
		SpriterComponent spriterComponent = engine.createComponent(SpriterComponent.class);
		spriterComponent.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.CHARACTER).drawer;
		spriterComponent.shape = SpriterPool.getInstance().get(
				GameAsset.getInstance().fetch(GameAsset.SpriterName.CHARACTER).data.getEntity(name));
		// With the 0.46 scale used by checkRevive, the sprite is drawn at 0.69 and the shadow at
		// 1.38.
		spriterComponent.shape.setScale(1.5f * scale);
		spriterComponent.shape.speed = 100;
		transformComponent.pos.set(x, y, 0);
		movementComponent.veloc.set(0, camera.chaseVelocity.y);
		transformComponent.scale.set(scale, scale);
		boundComponent.rectangle.x = x;
		boundComponent.rectangle.y = y;
		// The hit box is half the sprite's bounding size times scale, and the negative x offset of
		// half its width centres it on the character's x.
		boundComponent.rectangle.width = spriterComponent.shape
				.getBoundingRectangle(null).size.width * 0.5f * scale;
		boundComponent.rectangle.height = spriterComponent.shape
				.getBoundingRectangle(null).size.height * 0.5f * scale;
		boundComponent.offset.x = -boundComponent.rectangle.width / 2;
		
		if (name.equalsIgnoreCase("Po")) {
			characterComponent.data = GameData.instance.poData;
			characterComponent.name = CharacterComponent.CharacterName.PO;
		} else if (name.equalsIgnoreCase("Pi")){
			characterComponent.data = GameData.instance.piData;
			characterComponent.name = CharacterComponent.CharacterName.PI;
		} else if (name.equalsIgnoreCase("Chi")){
			characterComponent.data = GameData.instance.chiData;
			characterComponent.name = CharacterComponent.CharacterName.CHI;
		}
		
		ShadowComponent shadowComponent = engine
				.createComponent(ShadowComponent.class);
		shadowComponent.offsetY = 5;
		shadowComponent.scale = 3.0f * scale;
		entity.add(shadowComponent);

		entity.add(spriterComponent).add(characterComponent).add(boundComponent)
				.add(drawableComponent).add(movementComponent).add(transformComponent)
				.add(engine.createComponent(HazardCollisionComponent.class))
				.add(engine.createComponent(AutoRemoveComponent.class));
		engine.addEntity(entity);
		return entity;
	}

	/**
	 * The old weapon image is copied into a throwaway entity before the character's weapon entity
	 * is re-textured; reversing the order would make the dropped gun show the new weapon.
	 */
	public void changeWeapon(Entity character, Weapon weapon) {
		CharacterComponent characterComponent = character.getComponent(CharacterComponent.class);
		Entity weaponEntity = characterComponent.weapon;
		
		// a copy of the old gun is dropped and fades out
		Entity gun = engine.createEntity();
		TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
		BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
		TextureComponent textureComponent = engine.createComponent(TextureComponent.class);
		DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
		MovementComponent movementComponent = engine.createComponent(MovementComponent.class);
		AutoStopComponent autoStopComponent = engine.createComponent(AutoStopComponent.class);
		AutoRemoveComponent autoRemoveComponent = engine.createComponent(AutoRemoveComponent.class);
		
		transformComponent.pos.set(weaponEntity.getComponent(TransformComponent.class).pos);
		transformComponent.pos.z = 0.1f;
		boundComponent.rectangle.set(weaponEntity.getComponent(BoundComponent.class).rectangle);
		boundComponent.offset.set(weaponEntity.getComponent(BoundComponent.class).offset);
		textureComponent.region = weaponEntity.getComponent(TextureComponent.class).region;
		textureComponent.width = weaponEntity.getComponent(TextureComponent.class).width;
		textureComponent.height = weaponEntity.getComponent(TextureComponent.class).height;
		textureComponent.offset.set(weaponEntity.getComponent(TextureComponent.class).offset);
		autoStopComponent.delay = 0.5f;
		// The dropped copy is thrown up and left, pulled down at 1000 units per second squared,
		// stopped after 0.5 s, and fades out and is removed after 1 s.
		movementComponent.veloc.set(-50, 100);
		movementComponent.accel.set(0, -1000);
		autoRemoveComponent.delay = 1f;
		autoRemoveComponent.alphaType = 1;
		autoRemoveComponent.downAlpha = 0f;
		autoRemoveComponent.alphaTime = 1f;
		gun.add(transformComponent).add(boundComponent).add(textureComponent)
			.add(drawableComponent).add(movementComponent).add(autoStopComponent)
			.add(autoRemoveComponent).add(engine.createComponent(ShadowComponent.class));
		gun.getComponent(ShadowComponent.class).scale = 0.5f;
		engine.addEntity(gun);
		BoundComponent boundComponent1 = character.getComponent(BoundComponent.class);
		float x = boundComponent1.rectangle.x
				+ boundComponent1.rectangle.width / 2;
		float y = boundComponent1.rectangle.y
				+ boundComponent1.rectangle.height / 2;
		// A STARCOIN burst plays at the centre of the character's hit box.
		fire(x, y, GameAsset.ParticleName.STARCOIN);

		// The existing weapon entity is reused: only its data weapon, region and sizes change, and
		// the bound rectangle is resized to match the new texture.
		characterComponent.data.weapon = weapon;
		weaponEntity.getComponent(TextureComponent.class).region = GameAsset.getInstance()
				.fetch(GameAsset.TextureAtlasName.PIPOCHI)
				.findRegion(weaponNames.get(weapon.typeWeapon));
		weaponEntity.getComponent(TextureComponent.class).width = weaponEntity
				.getComponent(TextureComponent.class).region
				.getRegionWidth() * 0.35f;
		weaponEntity.getComponent(TextureComponent.class).height = weaponEntity
				.getComponent(TextureComponent.class).region
				.getRegionHeight() * 0.35f;
		weaponEntity.getComponent(BoundComponent.class).rectangle
				.setWidth(weaponEntity.getComponent(TextureComponent.class).width)
				.setHeight(weaponEntity.getComponent(TextureComponent.class).height);
	}

	/**
	 * Runs when a character entity is removed: its data falls back to the bag's first weapon, its
	 * weapon entity is flagged for removal, and zero health lets checkRevive start the revive
	 * timer.
	 */
	@Override
	public void remove(Entity entity) {
		CharacterComponent characterComponent = entity.getComponent(CharacterComponent.class);
		characterComponent.data.weapon = WeaponBag.getInstance().arrWeapon.first();
		if (characterComponent.weapon != null) {
			characterComponent.weapon.add(engine.createComponent(RemovalComponent.class));
		}
		characterComponent.data.health = 0;
		GameData.instance.life_per_level++;
	}

	@Override
	public Class<CharacterComponent> getType() {
		return CharacterComponent.class;
	}

	/**
	 * Drops any steering velocity so every character moves only with the camera.
	 */
	public void resetVelocity() {
		for (int i = 0, size = characters.size(); i < size; i++) {
			Entity entity = characters.get(i);
			MovementComponent movementComponent = entity.getComponent(MovementComponent.class);
			movementComponent.veloc.set(camera.chaseVelocity);
		}
	}

	/**
	 * Zeroing timeState here is what gives the end phase its one-second hidden delay and the fall
	 * phase its tick timing.
	 */
	public void setState(CharacterState state) {
		this.state = state;
		timeState = 0;
	}

	/**
	 * Rebuilds every weapon entity's region and size from its character's data weapon, using the
	 * same 0.35 scale as generateWeapon.
	 */
	public void resetWeapon() {
		for (int i = 0; i < characters.size(); i++) {
			Entity character = characters.get(i);
			CharacterComponent characterComponent = character.getComponent(CharacterComponent.class);
			Entity weaponEntity = characterComponent.weapon;
			weaponEntity.getComponent(TextureComponent.class).region = GameAsset.getInstance()
					.fetch(GameAsset.TextureAtlasName.PIPOCHI)
					.findRegion(weaponNames.get(characterComponent.data.weapon.typeWeapon));
			weaponEntity.getComponent(TextureComponent.class).width = weaponEntity
					.getComponent(TextureComponent.class).region
					.getRegionWidth() * 0.35f;
			weaponEntity.getComponent(TextureComponent.class).height = weaponEntity
					.getComponent(TextureComponent.class).region
					.getRegionHeight() * 0.35f;
			weaponEntity.getComponent(BoundComponent.class).rectangle
					.setWidth(weaponEntity.getComponent(TextureComponent.class).width)
					.setHeight(weaponEntity.getComponent(TextureComponent.class).height);
		}
	}

	/**
	 * Speeds up revive tenfold for the rest of the run; no method shown here sets it back to 1.
	 */
	public void toWin() {
		reviveSpeed = 10;
	}
}
