/*
 * Each frame, tests rectangle overlaps between groups of entities: player bullets, enemy bullets,
 * characters, obstacles, items, background elements, hazards and boxes. For each touching pair it
 * applies an effect, such as damage, removal, item pickup, weapon change, or particles and sounds.
 * update runs a fixed sequence of group checks. check and checkEatItem stop a pairing at its first
 * handled overlap, and handlers set the shared skipped flag to let the scan go on. Visual effects
 * are posted as ParticleParam messages through post. The groups are captured in addedToEngine, so
 * the system must be added to an engine before update runs.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.rennovel.escaptaingun.CharacterData;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameAsset.AnimationName;
import com.rennovel.escaptaingun.GameAsset.ParticleName;
import com.rennovel.escaptaingun.GameAsset.SoundName;
import com.rennovel.escaptaingun.GameAsset.TextureAtlasName;
import com.rennovel.escaptaingun.Items;
import com.rennovel.escaptaingun.component.AnimationComponent;
import com.rennovel.escaptaingun.component.BackgroundElementComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BoxComponent;
import com.rennovel.escaptaingun.component.BulletAliveComponent;
import com.rennovel.escaptaingun.component.BulletEnemyComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.CharacterComponent.EntityAvoid;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.HazardCollisionComponent;
import com.rennovel.escaptaingun.component.HazardComponent;
import com.rennovel.escaptaingun.component.ItemComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.ParticleParam;
import com.rennovel.escaptaingun.param.ParticleParam.Type;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.rennovel.escaptaingun.system.common.ObserverSystem;
import com.rennovel.escaptaingun.typeEnum.TypeEnum.ObstacleName;

public class CollisionSystem extends ObserverSystem {
	/**
	 * Group views returned by engine.getEntitiesFor; Ashley keeps these views current as entities
	 * gain or lose the matching component.
	 */
	ImmutableArray<Entity> aliveBullets;
	ImmutableArray<Entity> enemyBullets;
	ImmutableArray<Entity> characters;
	ImmutableArray<Entity> obstacles;
	ImmutableArray<Entity> natural;
	ImmutableArray<Entity> items;
	ImmutableArray<Entity> backgroundelements;
	ImmutableArray<Entity> hazards;
	ImmutableArray<Entity> hazardColliders;
	ImmutableArray<Entity> boxes;
	Vector2 v1 = new Vector2();
	Vector2 v2 = new Vector2();
	/**
	 * Marks the item active, which makes checkEatItem ignore it afterwards; the first character to
	 * reach it stays its target.
	 */
	Collision characterItemCollision = new Collision() {
		@Override
		public void collide(Entity character, Entity item) {
			ItemComponent itemComponent = item.getComponent(ItemComponent.class);
			itemComponent.isActive = true;
			if (itemComponent.target == null) {
				itemComponent.target = character;
			}
		}
	};
	/**
	 * The enemy bullet is always removed. Health is clamped at zero, for example health 3 hit for
	 * 5 becomes 0, which triggers the death sound, removal and death particle. The hit blood and
	 * hit sound still play afterwards, even on the lethal hit.
	 */
	Collision enemyBulletCharacterCollision = new Collision() {
		@Override
		public void collide(Entity bullet, Entity character) {
			bullet.add(engine.createComponent(RemovalComponent.class));
			BulletEnemyComponent bec = bullet.getComponent(BulletEnemyComponent.class);
			CharacterComponent characterComponent = character.getComponent(CharacterComponent.class);
			TransformComponent transformComponent = character.getComponent(TransformComponent.class);
			BoundComponent boundComponent = character.getComponent(BoundComponent.class);

			CharacterData data = characterComponent.data;
			data.health = Math.max(0, data.health - bec.damage);
			if (data.health == 0) {
				switch (characterComponent.name) {
				case PI:
					SoundManager.getInstance().play(SoundName.PI_DIE, 0.6f);
					break;
				case PO:
					SoundManager.getInstance().play(SoundName.PO_DIE, 0.6f);
					break;
				case CHI:
					SoundManager.getInstance().play(SoundName.CHI_DIE, 0.6f);
					break;
				default:
					break;
				}
				character.add(engine.createComponent(RemovalComponent.class));
				blood(transformComponent.pos.x, transformComponent.pos.y + boundComponent.rectangle.height, 1,
						ParticleName.CHARACTERDEAD);
			}
			blood(transformComponent.pos.x, transformComponent.pos.y + boundComponent.rectangle.height, 1, ParticleName.HUMANBLOOD);
			switch (characterComponent.name) {
			case PI:
				SoundManager.getInstance().play(SoundName.PI_BE_HIT, 0.6f);
				break;
			case PO:
				SoundManager.getInstance().play(SoundName.PO_BE_HIT, 0.6f);
				break;
			case CHI:
				SoundManager.getInstance().play(SoundName.CHI_BE_HIT, 0.5f);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Any player bullet touching a background element is removed, with a gun spark at the
	 * lower-left corner of the bullet's rectangle.
	 */
	Collision aliveBulletBackgroundElementCollision = new Collision() {
		@Override
		public void collide(Entity bullet, Entity element) {
			bullet.add(engine.createComponent(RemovalComponent.class));
			BoundComponent boundComponent = bullet.getComponent(BoundComponent.class);
			blood(boundComponent.rectangle.x, boundComponent.rectangle.y, 1, ParticleName.EFFECTGUN);
		}
	};
	Collision aliveBulletObstacleCollision = new Collision() {
		@Override
		public void collide(Entity bullet, Entity obstacle) {

			BulletAliveComponent blc = bullet.getComponent(BulletAliveComponent.class);
			ObstacleComponent obstacleComponent = obstacle.getComponent(ObstacleComponent.class);
			BoundComponent bulletBound = bullet.getComponent(BoundComponent.class);
			// An obstacle flagged avoidBullet lets the bullet pass through. The bullet is not
			// removed and deals no damage, and check goes on to the next overlap.
			if(obstacleComponent.avoidBullet){
				skipped = true;
				return;
			}
			// From here the bullet is consumed: it is removed and damages the obstacle.
			bullet.add(engine.createComponent(RemovalComponent.class));
			TransformComponent tfc = obstacle.getComponent(TransformComponent.class);
			BoundComponent oB = obstacle.getComponent(BoundComponent.class);

			// Damage is clamped at zero, for example health 10 hit for 4 leaves 6, and the else
			// branch below sets fade.
			obstacleComponent.health = Math.max(0, obstacleComponent.health - blc.damage);
			ParticleName pName = null;
			// Bullets without their own particle produce creature blood.
			if (blc.particle == null) {
				pName = ParticleName.CREATUREBLOOD;
			} else
				pName = blc.particle;
			// The particle is placed at the bullet's horizontal centre, above its top edge by a
			// random third to half of the obstacle's height.
			blood(bulletBound.rectangle.x + bulletBound.rectangle.width / 2,
					bulletBound.rectangle.y + bulletBound.rectangle.height + MathUtils.random(oB.rectangle.height / 3, oB.rectangle.height / 2),
					blc.particleScale, pName);
			SoundManager.getInstance().play(SoundName.SHOOT_HAZARD);
			// The listener receives the obstacle first and the bullet second, the reverse of this
			// handler's argument order.
			if (blc.listener != null)
				blc.listener.collide(obstacle, bullet);
			
			// On death, the sound is chosen by obstacle name, coins drop at the obstacle's
			// position, and the obstacle is removed.
			if (obstacleComponent.health <= 0) {
				if (obstacleComponent.name == ObstacleName.BOSS_THROW_AXE) {
					SoundManager.getInstance().play(SoundName.BOSS_THROW_AXE_DIE);
				} else if (obstacleComponent.name == ObstacleName.BOSS_XAC_UOP) {
					SoundManager.getInstance().play(SoundName.BOSS_MUMIES_DIE);
				} else {
					SoundManager.getInstance().play(SoundName.ZB_RUN_DIE);
				}
				createItems(tfc.pos.x, tfc.pos.y, obstacleComponent.items);
				obstacle.add(engine.createComponent(RemovalComponent.class));

				// Without a destroy particle, the explosion animation plays at the obstacle's
				// lower-left corner; otherwise the given particle plays at its centre with its own
				// scale.
				if (obstacleComponent.destroyParticle == null) {
					explore(oB.rectangle.x, oB.rectangle.y);
				} else {
					blood(oB.rectangle.x + oB.rectangle.width / 2, oB.rectangle.y + oB.rectangle.height / 2,
							obstacleComponent.destroyScale, obstacleComponent.destroyParticle);
				}
			} else {
				// Only an obstacle that survives the hit gets fade set to 8.
				obstacleComponent.fade = 8;
			}
		}
	};

	/**
	 * A box can only be picked up once it has a MovementComponent whose active flag is false.
	 * Boxes without one, or still moving, are skipped so the scan tries the next box.
	 */
	Collision characterBoxCollision = new Collision() {
		@Override
		public void collide(Entity character, Entity box) {
			MovementComponent mc = box.getComponent(MovementComponent.class);
			if (mc == null || mc.active) {
				skipped = true;
				return;
			}
			box.add(engine.createComponent(RemovalComponent.class));
			// CharacterSystem swaps the character's weapon for the one stored in the box, and the
			// star particle appears at the character's centre.
			engine.getSystem(CharacterSystem.class).changeWeapon(character, box.getComponent(BoxComponent.class).weapon);
			BoundComponent boundComponent = character.getComponent(BoundComponent.class);
			blood(boundComponent.rectangle.x + boundComponent.rectangle.width / 2, boundComponent.rectangle.y + boundComponent.rectangle.height / 2, 1, ParticleName.STARCOIN);
			SoundManager.getInstance().play(SoundName.CHANGE_GUN);
		}
	};

	/**
	 * Opening is handed to BoxSystem. This handler neither removes the bullet nor sets skipped, so
	 * check stops at the first box hit.
	 */
	Collision aliveBulletBoxCollision = new Collision() {
		@Override
		public void collide(Entity bullet, Entity box) {
			engine.getSystem(BoxSystem.class).openBox(box);
		}
	};
	Collision characterObstacleCollision = new Collision() {
		@Override
		public void collide(Entity character, Entity obstacle) {
			CharacterComponent characterComponent = character.getComponent(CharacterComponent.class);
			SnapshotArray<EntityAvoid> avoids = characterComponent.avoids;

			// Obstacles that hit recently are ignored until their avoid delay runs out
			boolean avoid = false;
			for (int i = 0, size = avoids.size; i < size; i++) {
				if (avoids.get(i).entity == obstacle) {
					avoid = true;
					break;
				}
			}
			// An avoided obstacle sets skipped, so check moves on to the next obstacle instead of
			// stopping here.
			skipped = avoid;
			if (!avoid) {
				ObstacleComponent obstacleComponent = obstacle.getComponent(ObstacleComponent.class);
				CharacterData data = characterComponent.data;
				// Obstacle damage uses the dam field and is clamped at zero like bullet damage.
				data.health = Math.max(0, data.health - obstacleComponent.dam);
				TransformComponent transformComponent = character.getComponent(TransformComponent.class);
				BoundComponent boundComponent = character.getComponent(BoundComponent.class);
				blood(boundComponent.rectangle.x + boundComponent.rectangle.width / 2, boundComponent.rectangle.y + boundComponent.rectangle.height / 2, 1, ParticleName.HUMANBLOOD);

				switch (characterComponent.name) {
				case PI:
					SoundManager.getInstance().play(SoundName.PI_BE_HIT, 0.6f);
					break;
				case PO:
					SoundManager.getInstance().play(SoundName.PO_BE_HIT, 0.6f);
					break;
				case CHI:
					SoundManager.getInstance().play(SoundName.CHI_BE_HIT, 0.5f);
					break;
				default:
					break;
				}
				// A dead character is removed and gets no avoid entry.
				if (data.health == 0) {
					character.add(engine.createComponent(RemovalComponent.class));

					blood(transformComponent.pos.x, transformComponent.pos.y + boundComponent.rectangle.height, 1, ParticleName.CHARACTERDEAD);
					switch (characterComponent.name) {
					case PI:
						SoundManager.getInstance().play(SoundName.PI_DIE, 0.6f);
						break;
					case PO:
						SoundManager.getInstance().play(SoundName.PO_DIE, 0.6f);
						break;
					case CHI:
						SoundManager.getInstance().play(SoundName.CHI_DIE, 0.6f);
						break;
					default:
						break;
					}
				} else {
					// A surviving character records this obstacle with delay 1, using a pooled
					// entry, so the same contact does not deal damage on every following frame.
					EntityAvoid ea = EntityAvoid.pools.obtain();
					ea.entity = obstacle;
					ea.delay = 1;
					characterComponent.avoids.add(ea);
				}
			}
		}
	};
	/**
	 * Creates pooled entities and components, and looks up CharacterSystem and BoxSystem.
	 */
	PooledEngine engine;

	/**
	 * Arguments arrive in the same order as the two groups passed to check.
	 */
	interface Collision {
		void collide(Entity first, Entity second);
	}

	/**
	 * Set by a handler that ignores its pair, so that check goes on to the next overlap.
	 */
	boolean skipped;

	/**
	 * A single animation shared by every coin created in createItems, which sets it to loop each
	 * time.
	 */
	Animation coinAnimation;

	/**
	 * Splits the "coins" region into 13 equal-width frames in one row, at 0.05 s each, so one loop
	 * lasts 0.65 s.
	 */
	public CollisionSystem(PooledEngine engine) {

		this.engine = engine;
		TextureRegion region = GameAsset.getInstance().fetch(TextureAtlasName.EFFECT).findRegion("coins");
		TextureRegion[][] tmp = region.split(region.getRegionWidth() / 13, region.getRegionHeight());
		TextureRegion[] walkFrames = new TextureRegion[13];
		int index = 0;
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < 13; j++) {
				walkFrames[index++] = tmp[i][j];
			}
		}
		coinAnimation = new Animation(0.05f, walkFrames);
	}

	/**
	 * Each group is the family of entities holding one component type. Hazards are matched by
	 * HazardComponent and the entities they block by HazardCollisionComponent.
	 */
	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		this.aliveBullets = engine.getEntitiesFor(Family.getFor(BulletAliveComponent.class));
		this.enemyBullets = engine.getEntitiesFor(Family.getFor(BulletEnemyComponent.class));
		this.characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
		this.obstacles = engine.getEntitiesFor(Family.getFor(ObstacleComponent.class));
		this.items = engine.getEntitiesFor(Family.getFor(ItemComponent.class));
		this.backgroundelements = engine.getEntitiesFor(Family.getFor(BackgroundElementComponent.class));
		this.hazards = engine.getEntitiesFor(Family.getFor(HazardComponent.class));
		this.hazardColliders = engine.getEntitiesFor(Family.getFor(HazardCollisionComponent.class));
		this.boxes = engine.getEntitiesFor(Family.getFor(BoxComponent.class));
	}

	/**
	 * Each check call handles at most one pair per frame, apart from skipped pairs; checkHazard
	 * goes through every pair.
	 */
	@Override
	public void update(float deltaTime) {

		check(aliveBullets, obstacles, aliveBulletObstacleCollision);
		check(enemyBullets, characters, enemyBulletCharacterCollision);
		check(characters, obstacles, characterObstacleCollision);
		checkEatItem(characters, items, characterItemCollision);
		check(aliveBullets, backgroundelements, aliveBulletBackgroundElementCollision);
		checkHazard();

		check(aliveBullets, boxes, aliveBulletBoxCollision);
		check(characters, boxes, characterBoxCollision);

	}

	// Stops movement towards any side on which a hazard overlaps the entity
	private void checkHazard() {
		// Every hazard collider needs a BoundComponent and a MovementComponent.
		int size1 = hazardColliders.size();
		int size2 = hazards.size();
		for (int i = 0; i < size1; i++) {
			Entity entity = hazardColliders.get(i);
			BoundComponent eBound = entity.getComponent(BoundComponent.class);
			MovementComponent movementComponent = entity.getComponent(MovementComponent.class);
			boolean up = false, down = false, right = false, left = false;
			for (int j = 0; j < size2; j++) {
				Entity hazard = hazards.get(j);
				HazardComponent hBound = hazard.getComponent(HazardComponent.class);

				if (eBound.rectangle.overlaps(hBound.bound)) {
					// A side counts as blocked when the hazard lies past the entity's centre on
					// that side. For example, an entity at y 0 with height 40 has its centre at
					// 20, so a hazard whose bottom is at 30 blocks upward movement.
					if (hBound.bound.y > eBound.rectangle.y + eBound.rectangle.height / 2) {
						up = true;
					}
					if (hBound.bound.x > eBound.rectangle.x + eBound.rectangle.width / 2) {
						right = true;
					}
					if (hBound.bound.x + hBound.bound.width < eBound.rectangle.x + eBound.rectangle.width / 2) {
						left = true;
					}
					if (hBound.bound.y + hBound.bound.height < eBound.rectangle.y + eBound.rectangle.height / 2) {
						down = true;
					}
				}
				// The side flags build up across hazards for this entity. Only the velocity
				// component heading into a blocked side is zeroed, so sliding along the other axis
				// still works.
				if (up && movementComponent.veloc.y > 0) {
					movementComponent.veloc.y = 0;
				}
				if (down && movementComponent.veloc.y < 0) {
					movementComponent.veloc.y = 0;
				}
				if (left && movementComponent.veloc.x < 0) {
					movementComponent.veloc.x = 0;
				}
				if (right && movementComponent.veloc.x > 0) {
					movementComponent.veloc.x = 0;
				}
			}

		}

	}

	/**
	 * Uses the character's recEatTreasure rectangle rather than its bound. Only inactive items
	 * count, and the first pickup ends the whole scan, so at most one item is taken per frame
	 * across all characters.
	 */
	private void checkEatItem(ImmutableArray<Entity> characters, ImmutableArray<Entity> items, Collision collision) {
		int size1 = characters.size();
		for (int i = 0; i < size1; i++) {
			Entity character = characters.get(i);
			int size2 = items.size();
			for (int j = 0; j < size2; j++) {
				Entity item = items.get(j);
				ItemComponent itemComponent = item.getComponent(ItemComponent.class);
				if (character != item && !itemComponent.isActive) {
					CharacterComponent characterComponent = character.getComponent(CharacterComponent.class);
					BoundComponent itemBound = item.getComponent(BoundComponent.class);
					if (characterComponent.recEatTreasure.overlaps(itemBound.rectangle)) {
						collision.collide(character, item);
						return;
					}
				}
			}
		}

	}

	/**
	 * Calls the handler for the first overlapping pair that it does not ignore and then stops.
	 * Remaining overlaps in these groups are handled on later frames. Both entities need a
	 * BoundComponent.
	 */
	void check(ImmutableArray<Entity> g1, ImmutableArray<Entity> g2, Collision collision) {
		int size1 = g1.size();
		for (int i = 0; i < size1; i++) {
			Entity first = g1.get(i);
			int size2 = g2.size();
			for (int j = 0; j < size2; j++) {
				Entity second = g2.get(j);
				// Guards against pairing an entity with itself when both groups hold it.
				if (first != second) {
					BoundComponent first_bound = first.getComponent(BoundComponent.class);
					BoundComponent second_bound = second.getComponent(BoundComponent.class);
					if (first_bound.rectangle.overlaps(second_bound.rectangle)) {
						collision.collide(first, second);
						if (!skipped)
							return;
						// The flag is cleared before the next pair is handled, so a stale value
						// cannot let a later handled pair continue the scan.
						skipped = false;
					}
				}
			}
		}
	}

	/**
	 * Fills the object returned by ParticleParam.getInstance() as a PARTICLE request and posts it
	 * to observers.
	 */
	public void blood(float x, float y, float scale, ParticleName name) {
		ParticleParam param = ParticleParam.getInstance();
		param.particle = name;
		param.x = x;
		param.y = y;
		param.scale = scale;
		param.type = Type.PARTICLE;
		post(param);
	}

	/**
	 * Posts an ANIMATION request for the explosion animation at scale 1.
	 */
	public void explore(float x, float y) {
		ParticleParam param = ParticleParam.getInstance();
		param.type = Type.ANIMATION;
		param.x = x;
		param.y = y;
		param.scale = 1;
		param.animation = AnimationName.EXPLORE;
		post(param);
	}

	/**
	 * Creates one coin for each entry; only the number of entries is read. Coins are spaced 30
	 * units apart, so three entries at x 100 land at 100, 130 and 160.
	 */
	public void createItems(float x, float y, Array<Items> items) {

		int size = items.size;
		if (size > 0) {
			for (int i = 0; i < size; i++) {

				Entity item = engine.createEntity();
				BoundComponent bc = engine.createComponent(BoundComponent.class);
				TransformComponent tfc = engine.createComponent(TransformComponent.class);
				MovementComponent mc = engine.createComponent(MovementComponent.class);
				
				AnimationComponent ac = engine.createComponent(AnimationComponent.class);
				
				ac.animation = coinAnimation;
				ac.animation.setPlayMode(PlayMode.LOOP);
				ac.removeOnComplete = false;
				ac.state_time = 0;
				// Each coin is launched sideways at 20 to 50 units per second in a random
				// direction and upward at 250 to 270, with gravity of -800. At 260 upward it rises
				// for about 0.325 s.
				int random = MathUtils.random(20,50);
				mc.veloc.set((MathUtils.randomBoolean()?1:-1) * random, MathUtils.random(250, 270));
				mc.accel.set(0, -800);
				ItemComponent ic = engine.createComponent(ItemComponent.class);
				// The item's time is a random value between 0.25 and 0.75 s.
				ic.time = MathUtils.random(0.25f, 0.75f);
				DrawableComponent dc = engine.createComponent(DrawableComponent.class);
				TextureComponent tc = engine.createComponent(TextureComponent.class);
				tc.region = ac.animation.getKeyFrames()[0];
				tfc.scale.set(0.7f, 0.7f);
				tfc.pos.set((i * 30) + x, y, 1);
				// The bound matches the first animation frame scaled by 0.7.
				bc.rectangle.width = (tc.region.getRegionWidth()) * tfc.scale.x;
				bc.rectangle.height = (tc.region.getRegionHeight()) * tfc.scale.y;
				
				item.add(bc);
				item.add(tfc);
				item.add(mc);
				item.add(dc);
				item.add(tc);
				item.add(ic);
				item.add(ac);
				engine.addEntity(item);
			}
		}
	}

}
