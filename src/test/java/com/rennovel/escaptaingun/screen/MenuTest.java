/*
 * Tests the menu and shop screens end to end on one shared harness. The tests cover assets loaded
 * after the splash, new game and continue, rating, the sound and music toggles, buying and
 * equipping weapons, the back key and the launcher's level argument. The desktop market and input
 * handler are installed before the harness starts the game. Every test begins from the menu after
 * half a second of frames. Tests share GameData and saved preferences, so each one first sets the
 * lives, coins and levels it relies on.
 */
package com.rennovel.escaptaingun.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.rennovel.escaptaingun.EscaptainGun;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.desktop.DesktopInputHandler;
import com.rennovel.escaptaingun.desktop.DesktopMarket;
import com.rennovel.escaptaingun.service.GameService;
import com.rennovel.escaptaingun.sound.MyMusic;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.rennovel.escaptaingun.weapon.Weapon;
import com.rennovel.escaptaingun.weapon.WeaponBag;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.Mockito;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The menu and the shop, from the splash on, as the desktop launcher joins them.
 */
public class MenuTest {
	/**
	 * One game for the whole class; every test runs against its state as earlier tests left it.
	 */
	static GameHarness h;

	@BeforeClass
	public static void start() throws Exception {
		GameService.market = new DesktopMarket();
		GameService.inputHandler = new DesktopInputHandler();
		h = new GameHarness();
	}

	@Before
	public void toMenu() throws Exception {
		// The view is switched only when it is not already the menu; half a second of frames then
		// runs before the test's first tap.
		if (h.view() != GameScreen.State_View.MENU_VIEW)
			h.screen.setView(GameScreen.State_View.MENU_VIEW, null);
		h.seconds(0.5f);
	}

	Actor menuButton(int index) {
		// Children in add order: background, new game, continue, rate, settings, sound popup.
		return h.screen.menuScreen.getChildren().get(index);
	}

	@Test
	public void splashLoadsEverythingThenTheMenuFollows() throws Exception {
		GameAsset asset = GameAsset.getInstance();
		// Each asset map must hold one entry per enum constant, so adding a constant without its
		// asset fails here.
		assertEquals(GameAsset.TextureAtlasName.values().length, asset.atlases.size());
		assertEquals(GameAsset.TextureName.values().length, asset.textures.size());
		assertEquals(GameAsset.ParticleName.values().length, asset.particles.size());
		assertEquals(GameAsset.SpriterName.values().length, asset.spriters.size());
		assertEquals(GameAsset.SoundName.values().length, asset.sounds.size());
		assertEquals(GameAsset.MusicName.values().length, asset.musics.size());
		assertNotNull(asset.fonts);
		assertEquals(GameScreen.State_View.MENU_VIEW, h.view());
		// click converts coordinates through hudStage, so menu taps rely on the menu being on that
		// stage.
		assertSame(h.screen.hudStage, h.screen.menuScreen.getStage());
	}

	@Test
	public void newGameStartsLevelOneWithTheFirstWeaponAndFifteenLives() throws Exception {
		// Lives are lowered and Pi is given the last weapon beforehand, so the assertions can pass
		// only if new game resets both.
		GameData.instance.addLife(-5);
		GameData.instance.piData.weapon = WeaponBag.getInstance().arrWeapon.peek();
		h.click(menuButton(1));
		assertEquals(GameScreen.State_View.GAME_VIEW, h.view());
		assertEquals(0, GameData.instance.infoLV.LV);
		Weapon first = WeaponBag.getInstance().arrWeapon.first();
		assertSame(first, GameData.instance.piData.weapon);
		assertSame(first, GameData.instance.poData.weapon);
		assertSame(first, GameData.instance.chiData.weapon);
		assertEquals(15, GameData.instance.life);
		assertEquals(15, GameData.getInt(GameData.LIFE, 0));
	}

	@Test
	public void continueGoesThroughTheShopToTheSavedLevelOrStartsOverWithThreeLives() throws Exception {
		// Lives are pushed down as far as addLife allows and then four are added, so continue
		// finds lives left and opens the shop.
		GameData.instance.addLife(-Integer.MAX_VALUE);
		GameData.instance.addLife(4);
		// A saved CURRENT_LEVEL of 2 must show up as infoLV.LV 2 once play is tapped.
		GameData.putInt(GameData.CURRENT_LEVEL, 2);
		h.click(menuButton(2));
		assertEquals(GameScreen.State_View.SHOP_VIEW, h.view());
		h.click(h.screen.shopWeaponScreen.playButton);
		assertEquals(GameScreen.State_View.GAME_VIEW, h.view());
		assertEquals(2, GameData.instance.infoLV.LV);

		h.screen.setView(GameScreen.State_View.MENU_VIEW, null);
		// With no lives left, continue skips the shop and starts level 0 with 3 lives.
		GameData.instance.addLife(-Integer.MAX_VALUE);
		h.click(menuButton(2));
		assertEquals(GameScreen.State_View.GAME_VIEW, h.view());
		assertEquals(0, GameData.instance.infoLV.LV);
		assertEquals(3, GameData.instance.life);
	}

	@Test
	public void rateAsksTheStore() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The desktop market answers by printing to System.out. Output is captured here and
		// restored in finally, even if the click throws.
		System.setOut(new PrintStream(printed));
		try {
			h.click(menuButton(3));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("rating page was asked for"));
	}

	@Test
	public void soundAndMusicTogglesFlipAndAreSaved() {
		boolean sound = SoundManager.getInstance().IS_SOUND;
		boolean music = MyMusic.getInstance().IS_MUSIC;
		h.click(menuButton(4));
		SoundPopup popup = h.screen.menuScreen.soundPopup;
		// Button 4 opens the popup; the first child of each group is the toggle that is tapped.
		assertTrue(popup.active);
		h.click(popup.soundGroup.getChildren().first());
		h.click(popup.musicGroup.getChildren().first());
		assertEquals(!sound, SoundManager.getInstance().IS_SOUND);
		assertEquals(!music, MyMusic.getInstance().IS_MUSIC);
		assertEquals(!sound, Gdx.app.getPreferences("sound").getBoolean("sound"));
		assertEquals(!music, Gdx.app.getPreferences("music").getBoolean("music"));
		// grayScale is on exactly when sound was on before the tap, that is, when it is now off.
		assertTrue(popup.soundGroup.grayScale == sound);
		// Toggled back, so the other tests play with the defaults.
		h.click(popup.soundGroup.getChildren().first());
		h.click(popup.musicGroup.getChildren().first());
		// The last child of the popup's second child is tapped, after which the popup must be
		// inactive.
		h.click(((com.badlogic.gdx.scenes.scene2d.Group) popup.getChildren().get(1)).getChildren().peek());
		assertFalse(popup.active);
	}

	@Test
	public void shopBuysWithCoinsEquipsAndKeepsLockedWeaponsLocked() throws Exception {
		// Lives make continue open the shop, and MAX_LEVEL_PLAYED 0 is the state in which the
		// firework card must show its lock.
		GameData.instance.addLife(3);
		GameData.putInt(GameData.MAX_LEVEL_PLAYED, 0);
		h.click(menuButton(2));
		ShopWeaponScreen shop = h.screen.shopWeaponScreen;
		assertEquals(GameScreen.State_View.SHOP_VIEW, h.view());
		// Shop cards are taken by TypeWeapon ordinal.
		ShopWeaponScreen.ItemGroup quick = shop.itemGroups.get(Weapon.TypeWeapon.DANNHANH.ordinal());
		ShopWeaponScreen.ItemGroup firework = shop.itemGroups.get(Weapon.TypeWeapon.DANPHAOHOA.ordinal());
		assertTrue(firework.lock.isVisible());
		assertTrue(firework.lock.isTouchable());

		GameData.instance.coin = 2;
		// Child 7 of a card is the button under test. With 2 coins nothing is bought. With 10
		// coins the weapon is bought for 3, leaving 7, and getCurrentWeapon reads 1. A third tap
		// equips it, and getCurrentWeapon then reads 0.
		h.click(quick.getChildren().get(7));
		assertEquals(0, ShopWeaponScreen.getCurrentWeapon(Weapon.TypeWeapon.DANNHANH));
		assertEquals(2, GameData.instance.coin);

		GameData.instance.coin = 10;
		h.click(quick.getChildren().get(7));
		assertEquals(1, ShopWeaponScreen.getCurrentWeapon(Weapon.TypeWeapon.DANNHANH));
		assertEquals(7, GameData.instance.coin);
		assertEquals(7, GameData.getInt(GameData.COIN, 0));

		h.click(quick.getChildren().get(7));
		assertEquals(Weapon.TypeWeapon.DANNHANH, shop.currentCharacterGroup.index.data.weapon.typeWeapon);
		assertEquals(0, ShopWeaponScreen.getCurrentWeapon(Weapon.TypeWeapon.DANNHANH));
		assertEquals("DANNHANH", ShopWeaponScreen.getString(shop.currentCharacterGroup.index.name(), null));

		// The firework card is scrolled into view so the tap's screen point lands on it, and one
		// frame lets the scroll pane move.
		ScrollPane cards = (ScrollPane) firework.getParent().getParent();
		cards.setScrollPercentX(1);
		cards.updateVisualScroll();
		h.frames(1);
		// The lock is visible and touchable, so this tap must buy nothing and leave the coins at
		// 7.
		h.click(firework.getChildren().get(7));
		assertEquals(0, ShopWeaponScreen.getCurrentWeapon(Weapon.TypeWeapon.DANPHAOHOA));
		assertEquals(7, GameData.instance.coin);

		h.click(shop.backButton);
		assertEquals(GameScreen.State_View.MENU_VIEW, h.view());
		h.click(menuButton(2));
		// Going back and playing again checks that the equipped weapon reaches PO's entity in the
		// game and is saved under PO_WEAPON.
		h.click(shop.playButton);
		assertEquals(GameScreen.State_View.GAME_VIEW, h.view());
		assertEquals(Weapon.TypeWeapon.DANNHANH, h.character(CharacterComponent.CharacterName.PO).getComponent(CharacterComponent.class).data.weapon.typeWeapon);
		assertEquals("DANNHANH", ShopWeaponScreen.getString(ShopWeaponScreen.CharacterWeapon.PO_WEAPON.name(), null));
	}

	@Test
	public void backInTheMenuAsksTheInputHandlerAndExitsWhenItAgrees() {
		Application app = Gdx.app;
		// Gdx.app is replaced with a spy so the exit call can be verified; the original is put
		// back in finally.
		Gdx.app = Mockito.spy(app);
		try {
			h.key(Keys.BACKSPACE);
			Mockito.verify(Gdx.app).exit();
		} finally {
			Gdx.app = app;
		}
	}

	@Test
	public void theLaunchersLevelArgumentStartsThatLevel() throws Exception {
		// The launcher argument counts levels from 1, so "4" must save CURRENT_LEVEL 3 and raise
		// MAX_LEVEL_PLAYED to at least 3.
		EscaptainGun.initLevel = "4";
		try {
			// A second harness starts a fresh game, which must pick up initLevel during startup;
			// initLevel is cleared in finally so later games start normally.
			GameHarness started = new GameHarness();
			assertEquals(3, GameData.getInt(GameData.CURRENT_LEVEL, 0));
			assertTrue(GameData.getInt(GameData.MAX_LEVEL_PLAYED, 0) >= 3);
			GameData.instance.addLife(3);
			started.click(started.screen.menuScreen.getChildren().get(2));
			started.click(started.screen.shopWeaponScreen.playButton);
			assertEquals(3, GameData.instance.infoLV.LV);
		} finally {
			EscaptainGun.initLevel = null;
		}
	}
}
