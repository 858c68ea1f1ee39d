/*
 * Turns shot events into bullet entities. listen accepts either a player-shot parameter or an
 * enemy-shot parameter and hands it to the matching process overload. That overload looks up a
 * factory by the weapon's type in one of two maps filled once in the constructor, and the factory
 * builds the entities in the shared engine. The bullets array is a scratch list shared by every
 * shot: a factory may append to it, and process empties it right afterwards. Only the player path
 * plays a firing sound.
 */
package com.rennovel.escaptaingun.system.bulletgenerationsystem;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.observer.GameObservable;
import com.rennovel.escaptaingun.observer.GameObserver;
import com.rennovel.escaptaingun.param.AliveBulletParameter;
import com.rennovel.escaptaingun.param.EnemyBulletParameter;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.rennovel.escaptaingun.weapon.EnemyWeapon;
import com.rennovel.escaptaingun.weapon.EnemyWeapon.EnemyWeaponType;
import com.rennovel.escaptaingun.weapon.Weapon;
import com.rennovel.escaptaingun.weapon.Weapon.TypeWeapon;

import java.util.HashMap;

public class BulletGenerationSystem extends EntitySystem implements GameObservable {
	/**
	 * Base for player bullet factories; each subclass builds entities in the engine passed here
	 * from one shot's parameters.
	 */
	abstract static class BulletFactory {
		protected GamePooledEngine engine;

		public BulletFactory(GamePooledEngine engine) {
			this.engine = engine;
		}

		abstract void create(Array<Entity> bullets, AliveBulletParameter param);
	}

	abstract static class EnemyBulletFactory {
		protected GamePooledEngine engine;

		public EnemyBulletFactory(GamePooledEngine engine) {
			this.engine = engine;
		}

		abstract void create(Array<Entity> bullets, EnemyBulletParameter param);
	}

	/**
	 * Maps each player weapon type to its factory, and one instance may serve several types; enemy
	 * weapon types use the second map.
	 */
	HashMap<TypeWeapon, BulletFactory> factories = new HashMap<TypeWeapon, BulletFactory>();
	HashMap<EnemyWeaponType, EnemyBulletFactory> eFactories = new HashMap<EnemyWeaponType, EnemyBulletFactory>();
	/**
	 * Scratch list handed to each factory and cleared after each shot, so it holds nothing between
	 * calls.
	 */
	Array<Entity> bullets = new Array<Entity>();
	GamePooledEngine engine;


	public BulletGenerationSystem(GamePooledEngine engine) {
		this.engine = engine;

		factories.put(TypeWeapon.DAN1THANG, new StraightBulletFactory(engine));
		// DANNHANH gets the very same StraightBulletFactory object as DAN1THANG, so both types
		// build their bullets the same way.
		factories.put(TypeWeapon.DANNHANH, factories.get(TypeWeapon.DAN1THANG));
		factories.put(TypeWeapon.DANTOA, new SpreadingBulletFactory(engine));
		factories.put(TypeWeapon.DANLASER, new LazerBulletFactory(engine));
		factories.put(TypeWeapon.DANLUA, new FlameBulletFactory(engine));
		factories.put(TypeWeapon.DANBANG, new FreezeBulletFactory(engine));
		factories.put(TypeWeapon.DANPHAOHOA, new FireWorkBulletFactory(engine));

		eFactories.put(EnemyWeaponType.SKULL, new EnemySkullBulletFactory(engine));
		eFactories.put(EnemyWeaponType.BAT, new EnemyBatBulletFactory(engine));
		eFactories.put(EnemyWeaponType.SNOW, new EnemySnowBulletFactory(engine));
		eFactories.put(EnemyWeaponType.FIREBALL, new EnemyFireBallBulletFactory(engine));
	}

	@Override
	public void listen(GameObserver observer, Object data) {
		// Data of any other type is ignored.
		if (data instanceof AliveBulletParameter) {
			process((AliveBulletParameter) data);
		} else if (data instanceof EnemyBulletParameter) {
			process((EnemyBulletParameter) data);
		}
	}

	private void process(EnemyBulletParameter param) {
		EnemyWeapon weapon = param.weapon;
		Array<Entity> bullets = this.bullets;
		Vector3 position = param.position;

		// This writes z on the caller's own position vector, so factories that copy this position
		// inherit -0.9.
		position.z = -0.9f;

		// Normalises the direction in place so enemy factories can scale it by the weapon's speed:
		// (3, 4) becomes (0.6, 0.8), and speed 200 then gives velocity (120, 160).
		param.speedDirect.nor();

		eFactories.get(weapon.typeWeapon).create(bullets, param);


		bullets.clear();
	}


	private void process(AliveBulletParameter param) {
		Weapon weapon = param.weapon;
		Array<Entity> bullets = this.bullets;
		Vector3 position = param.position;

		position.z = -0.9f;

		factories.get(weapon.typeWeapon).create(bullets, param);

		bullets.clear();

		// Sound plays after the bullets are created. DAN1THANG, DANNHANH and DANTOA pass a lower
		// volume argument, and a type not listed in the switch plays nothing.
		if (SoundManager.getInstance().IS_SOUND) {
			switch (weapon.typeWeapon) {
				case DAN1THANG:
					SoundManager.getInstance().play(GameAsset.SoundName.GUN_ONE, 0.15f);
					break;
				case DANBANG:
					SoundManager.getInstance().play(GameAsset.SoundName.GUN_SNOW);
					break;
				case DANLASER:
					SoundManager.getInstance().play(GameAsset.SoundName.GUN_LAZER);
					break;
				case DANLUA:
					SoundManager.getInstance().play(GameAsset.SoundName.GUN_FIRE);
					break;
				case DANNHANH:
					SoundManager.getInstance().play(GameAsset.SoundName.GUN_QUICK, 0.20f);
					break;
				case DANTOA:
					SoundManager.getInstance().play(GameAsset.SoundName.GUN_CLUSTER, 0.2f);
					break;
				case DANPHAOHOA:
					SoundManager.getInstance().play(GameAsset.SoundName.GUN_FIREWORK);
					break;

				default:
					break;
			}
		}
	}
}
