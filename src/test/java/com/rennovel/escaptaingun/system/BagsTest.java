/*
 * Checks the static data the game reads: the weapons in WeaponBag, LevelWeapon's per-level type
 * lists as BoxSystem reads them, and the styles in EnemyAttackStyleBag. The harness is only built
 * once so these singletons have what they load; each case then reads them directly.
 */
package com.rennovel.escaptaingun.system;

import com.brashmonkey.spriter.Entity;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.screen.GameHarness;
import com.rennovel.escaptaingun.typeEnum.TypeEnum.Level;
import com.rennovel.escaptaingun.weapon.EnemyAttackStyle;
import com.rennovel.escaptaingun.weapon.EnemyAttackStyleBag;
import com.rennovel.escaptaingun.weapon.LevelWeapon;
import com.rennovel.escaptaingun.weapon.Weapon;
import com.rennovel.escaptaingun.weapon.WeaponBag;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.EnumSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The weapon, level weapon and attack style bags as the game reads them.
 */
public class BagsTest {
	@BeforeClass
	public static void assets() throws Exception {
		// Built only for its side effects; the instance is not kept.
		new GameHarness();
	}

	@Test
	public void theBagStartsWithTheStraightGunAndHoldsEveryTypeWhoseBoxesCanShowIt() {
		EnumSet<Weapon.TypeWeapon> types = EnumSet.noneOf(Weapon.TypeWeapon.class);
		// Every weapon except the first must have an animation named after it in the spriter
		// entity "Sung".
		Entity gun = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).data.getEntity("Sung");
		for (Weapon weapon : WeaponBag.getInstance().arrWeapon) {
			types.add(weapon.typeWeapon);
			assertTrue(weapon.fireRate > 0);
			if (weapon != WeaponBag.getInstance().arrWeapon.first())
				assertNotNull(weapon.name, gun.getAnimation(weapon.name));
		}
		// The bag must start with DAN1THANG and hold every TypeWeapon value at least once.
		assertEquals(Weapon.TypeWeapon.DAN1THANG, WeaponBag.getInstance().arrWeapon.first().typeWeapon);
		assertEquals(EnumSet.allOf(Weapon.TypeWeapon.class), types);
	}

	@Test
	public void boxesOfferTheLevelsTypesAndALevelPastTheListFallsBackToTheFirst() {
		// One list of weapon types per Level value.
		assertEquals(Level.values().length, LevelWeapon.getInstance().weapons.size);
		GamePooledEngine engine = new GamePooledEngine(10, 10, 10, 10);
		// BoxSystem reads infoLV.LV when it is built, so LV is set before each construction; level
		// 1's boxes offer only types from list 1, never the bag's first gun, and at least one
		// weapon.
		GameData.instance.infoLV.LV = 1;
		BoxSystem second = new BoxSystem(engine, null);
		for (Weapon weapon : second.weapons)
			assertTrue(java.util.Arrays.asList(LevelWeapon.getInstance().weapons.get(1)).contains(weapon.typeWeapon));
		assertTrue(second.weapons.size > 0);
		assertTrue(!second.weapons.contains(WeaponBag.getInstance().arrWeapon.first(), true));
		// A level past the list (99) must give the same weapons as level 0; LV is then left at 0.
		GameData.instance.infoLV.LV = 99;
		BoxSystem past = new BoxSystem(engine, null);
		GameData.instance.infoLV.LV = 0;
		assertEquals(new BoxSystem(engine, null).weapons, past.weapons);
	}

	@Test
	public void everyAttackStyleHasADirectionAndAnAccelerationForEachBullet() {
		assertTrue(EnemyAttackStyleBag.getInstance().styles.size >= 6);
		for (EnemyAttackStyle style : EnemyAttackStyleBag.getInstance().styles) {
			assertTrue(style.directs.size > 0);
			// Each style needs at least one acceleration per direction, two values per direction,
			// and a positive delay.
			assertTrue(style.accels.size >= style.directs.size);
			assertEquals(2, style.directs.first().length);
			assertTrue(style.delay > 0);
		}
	}
}
