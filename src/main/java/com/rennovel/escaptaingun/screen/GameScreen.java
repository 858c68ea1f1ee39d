/*
 * Runs the game's top-level screen, switching between menu, gameplay, end and shop views held in
 * the single state field. The constructor builds a 1000-unit-tall world camera and an
 * 800-unit-tall HUD camera, creates every view, then opens the menu at a start-up or saved level.
 * setView records level progress, rebuilds input and the HUD stage, paces full-screen ads and
 * prepares the chosen view. render clamps the frame step, forwards it to the active view and then
 * draws the HUD. Events from the views arrive through listen, and view changes from them are
 * posted to run on a later frame.
 */
package com.rennovel.escaptaingun.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.rennovel.escaptaingun.EscaptainGun;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.MySpriteBatch;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.camera.HudCamera;
import com.rennovel.escaptaingun.observer.GameObservable;
import com.rennovel.escaptaingun.observer.GameObserver;
import com.rennovel.escaptaingun.service.GameService;
import com.rennovel.escaptaingun.service.GameTrackerEvent;
import com.rennovel.escaptaingun.service.InputHandler;
import com.rennovel.escaptaingun.sound.MyMusic;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.rennovel.escaptaingun.system.BreakFloorSystem;
import com.rennovel.escaptaingun.system.CharacterSystem;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;
import com.rennovel.escaptaingun.typeEnum.TypeEnum.Level;
import com.rennovel.escaptaingun.weapon.WeaponBag;

public class GameScreen extends ScreenAdapter implements InputProcessor, GameObservable

{
	GamePooledEngine pooledEngine;
	MySpriteBatch batch;
	ShapeRenderer shapeRenderer;
	Stage hudStage;
	GameCamera cam;
	Viewport viewport;
	HudCamera hudCam;
	Viewport hudViewport;
	
	MenuScreen menuScreen;
	EndView endView;
	GameView gameView;

	boolean first;

	InputMultiplexer inputMultiplexer;
	
	ShopWeaponScreen shopWeaponScreen;

	

	public enum State_View
	{
		MENU_VIEW, GAME_VIEW, END_VIEW, SHOP_VIEW
	}

	private State_View state = State_View.GAME_VIEW;

	public GameScreen(final MySpriteBatch batch, final ShapeRenderer shapeRenderer, final Stage hudStage)
	{
		this.batch = batch;
		this.shapeRenderer = shapeRenderer;
		this.hudStage = hudStage;



		int device_width = Gdx.graphics.getWidth();
		int device_height = Gdx.graphics.getHeight();

		// Camera size
		float height = 1000;
		// Width keeps the device aspect ratio at a fixed height; a 1080x1920 portrait screen gives
		// 1080*1000/1920 = 562.5 units.
		float width = (device_width * height / device_height);

		cam = new GameCamera(width, height);
		cam.chaseVelocity.set(0, 80);

		// The world size already matches the screen's aspect ratio, so Scaling.fit fills the
		// screen without bars.
		viewport = new ScalingViewport(Scaling.fit, width, height, cam);
		viewport.update(device_width, device_height);

		// Positions the camera so world (0,0) is the bottom-left corner with y pointing up.
		cam.setToOrtho(false, width, height);

		// The same variables are reused for the HUD size; the 1080x1920 example gives 450 by 800
		// units.
		height = 800;
		width = (device_width * height / device_height);

		// Camera Hud size
		hudCam = new HudCamera(width, height);
		hudViewport = new ScalingViewport(Scaling.fit, width, height, hudCam);
		hudViewport.update(device_width, device_height);
		hudCam.setToOrtho(false, width, height);

		// The menu and shop screens are later sized from hudCam's viewport, so they lay out in
		// these HUD units.
		this.hudStage.setViewport(hudViewport);

		inputMultiplexer = new InputMultiplexer();

		Gdx.input.setInputProcessor(inputMultiplexer);

		createView();
		
		Level level;
		if (EscaptainGun.initLevel != null)
		{
			// initLevel is one-based text, so "3" selects values()[2]; text that is not a number
			// throws NumberFormatException, and a number outside the level count throws an index
			// exception.
			level = TypeEnum.Level.values()[Integer.parseInt(EscaptainGun.initLevel) - 1];
		}
		else
		{
			// The saved CURRENT_LEVEL is a zero-based ordinal, unlike initLevel.
			int current_level = GameData.getInt(GameData.CURRENT_LEVEL, 0);
			level = TypeEnum.Level.values()[current_level];
		}

		setView(State_View.MENU_VIEW, level);
		
		// Catching the back key lets keyUp receive BACK instead of the system closing the app.
		Gdx.input.setCatchBackKey(true);

	}

	private void createView()
	{

		// The game and end views share this one engine, so the entities left from play are still
		// present when END_VIEW takes over.
		pooledEngine = new GamePooledEngine(1000, 1000, 100, 1000);

		gameView = new GameView(batch, shapeRenderer, pooledEngine, cam, hudCam, hudStage);
		gameView.createView();
		gameView.addBridge(this);
		
		menuScreen = new MenuScreen(hudCam.viewportWidth, hudCam.viewportHeight,shapeRenderer, new Runnable()
		{
			// new game
			@Override
			public void run()
			{
				// New game: every character goes back to the bag's first weapon, and it also
				// becomes each character's start weapon for later retries.
				GameData.instance.chiData.weapon = WeaponBag.getInstance().arrWeapon.first();
				GameData.instance.piData.weapon = WeaponBag.getInstance().arrWeapon.first();
				GameData.instance.poData.weapon = WeaponBag.getInstance().arrWeapon.first();
				
				GameData.instance.piData.startWeapon = GameData.instance.piData.weapon;
				GameData.instance.poData.startWeapon = GameData.instance.poData.weapon;
				GameData.instance.chiData.startWeapon = GameData.instance.chiData.weapon;
				
				// shopWeaponScreen is only assigned after this constructor call, but the runnable
				// runs later from the menu, by which time the field is set.
				shopWeaponScreen.reset();

				// The large negative step discards whatever life was left before MAX_LIFE is
				// added, so every new game starts from the same count.
				GameData.instance.addLife(-Integer.MAX_VALUE);
				GameData.instance.addLife(GameData.MAX_LIFE);

				// Writing 0 and reading it back always yields values()[0], the first level.
				GameData.putInt(GameData.CURRENT_LEVEL, 0);
				int current_level = GameData.getInt(GameData.CURRENT_LEVEL, 0);
				Level level = TypeEnum.Level.values()[current_level];

				setView(State_View.GAME_VIEW, level);

				GameData.instance.retry_per_level = 0;

				// Reports the sound and music settings as 1 for on and 0 for off.
				GameService.sendEvent(GameTrackerEvent.GENERAL_INFORMATION_CATEGORY, GameTrackerEvent.GENERAL_INFORMATION_EVENT_OPTION,
						GameTrackerEvent.GENERAL_INFORMATION_LABEL_SOUND, SoundManager.getInstance().IS_SOUND ? 1L : 0L);
				GameService.sendEvent(GameTrackerEvent.GENERAL_INFORMATION_CATEGORY, GameTrackerEvent.GENERAL_INFORMATION_EVENT_OPTION,
						GameTrackerEvent.GENERAL_INFORMATION_LABEL_MUSIC, MyMusic.getInstance().IS_MUSIC ? 1L : 0L);

			}
		}, new Runnable()
		{
			// continue: starts over when no life is left
			@Override
			public void run()
			{
				// With no life left, continue behaves like a new game, except that it grants 3
				// lives instead of MAX_LIFE.
				if (GameData.instance.life == 0)
				{
					GameData.instance.chiData.weapon = WeaponBag.getInstance().arrWeapon.first();
					GameData.instance.piData.weapon = WeaponBag.getInstance().arrWeapon.first();
					GameData.instance.poData.weapon = WeaponBag.getInstance().arrWeapon.first();
					
					GameData.instance.piData.startWeapon = GameData.instance.piData.weapon;
					GameData.instance.poData.startWeapon = GameData.instance.poData.weapon;
					GameData.instance.chiData.startWeapon = GameData.instance.chiData.weapon;
					
					shopWeaponScreen.reset();

					GameData.instance.addLife(-Integer.MAX_VALUE);
					GameData.instance.addLife(3);

					GameData.putInt(GameData.CURRENT_LEVEL, 0);
					int current_level = GameData.getInt(GameData.CURRENT_LEVEL, 0);
					Level level = TypeEnum.Level.values()[current_level];

					setView(State_View.GAME_VIEW, level);

					GameData.instance.retry_per_level = 0;

					GameService.sendEvent(GameTrackerEvent.GENERAL_INFORMATION_CATEGORY, GameTrackerEvent.GENERAL_INFORMATION_EVENT_OPTION,
							GameTrackerEvent.GENERAL_INFORMATION_LABEL_SOUND, SoundManager.getInstance().IS_SOUND ? 1L : 0L);
					GameService.sendEvent(GameTrackerEvent.GENERAL_INFORMATION_CATEGORY, GameTrackerEvent.GENERAL_INFORMATION_EVENT_OPTION,
							GameTrackerEvent.GENERAL_INFORMATION_LABEL_MUSIC, MyMusic.getInstance().IS_MUSIC ? 1L : 0L);
				}
				else
				{
					// Restores the weapons held when the level started or equipped in the shop since,
					// dropping any picked up during the failed attempt.
					GameData.instance.piData.weapon = GameData.instance.piData.startWeapon;
					GameData.instance.poData.weapon = GameData.instance.poData.startWeapon;
					GameData.instance.chiData.weapon = GameData.instance.chiData.startWeapon;

					// With lives left, continue opens the shop at the saved level, from which the
					// player restarts that level.
					int current_level = GameData.getInt(GameData.CURRENT_LEVEL, 0);
					Level level = TypeEnum.Level.values()[current_level];

					setView(State_View.SHOP_VIEW, level);

					GameService.sendEvent(GameTrackerEvent.GENERAL_INFORMATION_CATEGORY, GameTrackerEvent.GENERAL_INFORMATION_EVENT_OPTION,
							GameTrackerEvent.GENERAL_INFORMATION_LABEL_SOUND, SoundManager.getInstance().IS_SOUND ? 1L : 0L);
					GameService.sendEvent(GameTrackerEvent.GENERAL_INFORMATION_CATEGORY, GameTrackerEvent.GENERAL_INFORMATION_EVENT_OPTION,
							GameTrackerEvent.GENERAL_INFORMATION_LABEL_MUSIC, MyMusic.getInstance().IS_MUSIC ? 1L : 0L);
				}
			}
		},new Runnable() {
			
			@Override
			public void run() {
				if (GameService.market != null)
					GameService.market.rate();
			}
		});
		
		shopWeaponScreen = new ShopWeaponScreen(hudCam.viewportWidth, hudCam.viewportHeight,shapeRenderer, new Runnable() {
			
			@Override
			public void run() {
				// A null level leaves the saved current and highest level untouched.
				setView(State_View.MENU_VIEW, null);
			}
		}, new Runnable() {
			
			@Override
			public void run() {
				// With no lives on a non-desktop platform, start only offers to buy lives;
				// agreeing adds 3 but does not start the level, so the player must press start
				// again. On desktop, the level starts even at zero lives.
				if(GameData.instance.life == 0 && Gdx.app.getType() != Application.ApplicationType.Desktop){
					if(GameService.inputHandler != null){
						GameService.inputHandler.buyLife(new InputHandler.State() {
							
							@Override
							public void dismiss() {
							}
							
							@Override
							public void cancel() {
							}
							
							@Override
							public void agree() {
								GameData.instance.addLife(3);
							}
						});
					}
				}else{
					int current_level = GameData.getInt(GameData.CURRENT_LEVEL, 0);
					Level level = TypeEnum.Level.values()[current_level];
				
					setView(State_View.GAME_VIEW, level);
				}
				
			}
		});

		
		// Snapshots the weapons held at start-up so that continue has start weapons to restore.
		GameData.instance.piData.startWeapon = GameData.instance.piData.weapon;
		GameData.instance.poData.startWeapon = GameData.instance.poData.weapon;
		GameData.instance.chiData.startWeapon = GameData.instance.chiData.weapon;



		endView = new EndView(batch, shapeRenderer, pooledEngine, cam, hudCam, hudStage);
		endView.addBridge(this);

		
	}

	public void setView(State_View view, Level level)
	{
		
		// A null level keeps both saved values. Otherwise MAX_LEVEL_PLAYED only ever rises: with 4
		// saved and a level of ordinal 2, it stays 4 while CURRENT_LEVEL becomes 2.
		if (level != null)
		{
			int maxLevelPlayed = GameData.getInt(GameData.MAX_LEVEL_PLAYED, 0);
			if (maxLevelPlayed < level.ordinal())
			{
				maxLevelPlayed = level.ordinal();
				GameData.putInt(GameData.MAX_LEVEL_PLAYED, maxLevelPlayed);
			}
			GameData.putInt(GameData.CURRENT_LEVEL, level.ordinal());
		}

		state = view;

		// Input is rebuilt on each switch with the HUD stage first and this screen second, so HUD
		// actors see events before the back-key handling; only GAME_VIEW appends the game view's
		// own processor.
		inputMultiplexer.clear();
		hudStage.clear();
		inputMultiplexer.addProcessor(hudStage);
		inputMultiplexer.addProcessor(this);
		
		// Counts view switches while ads exist: the 1st switch loads a full-screen ad and the 5th
		// shows it and resets the count, so the next switch loads again.
		if(GameService.gameAds != null){
			fullAdCount ++;
			if(fullAdCount == 1){
				GameService.gameAds.loadFullAds();
			}else if(fullAdCount == 5){
				fullAdCount = 0;
				GameService.gameAds.showFullAdsLoaded();
			}
		}
		
		switch (state)
		{
		case MENU_VIEW:
			
			// Loaded textures are released on every switch, before the next view loads what it
			// needs.
			batch.freeAllLoadedTextures();
			
			// The first menu visit also builds LV1 in the game view, once, since first starts
			// false.
			if (!first)
			{
				first = true;
				gameView.create(Level.LV1);
			}

			if (pooledEngine != null)
			{
				pooledEngine.removeAllEntities();
			}

			try
			{
				// A ReflectionException is only printed, and the menu is still shown.
				pooledEngine.refreshEngine();
			}
			catch (ReflectionException e)
			{
				e.printStackTrace();
			}

			MyMusic.getInstance().play(GameAsset.MusicName.MENU, 1);

			hudStage.addActor(menuScreen);
			
			// Starts the menu fully transparent and fades it in over 0.3 seconds.
			menuScreen.getColor().a = 0;
			menuScreen.addAction(Actions.alpha(1, 0.3f));
			
			menuScreen.reset();
			
			if (GameService.gameAds != null)
			{
				GameService.gameAds.showAds(true);
				GameService.gameAds.showBigAds(false);
			}
			
			
			break;
		case GAME_VIEW:
			
			batch.freeAllLoadedTextures();
			
			gameView.create(level);
			
			gameView.play();
			
			inputMultiplexer.addProcessor(gameView.inputMultiplexer);
			
			if (GameService.gameAds != null) {
				GameService.gameAds.showAds(false);
				GameService.gameAds.showBigAds(false);
				
			}
			
			break;
		case END_VIEW:
			
			batch.freeAllLoadedTextures();
			
			// The end view keeps the finished level's entities, switches the characters to
			// MOVE_END and adds a floor-breaking system on top.
			pooledEngine.getSystem(CharacterSystem.class).setState(CharacterSystem.CharacterState.MOVE_END);

			pooledEngine.addSystem(new BreakFloorSystem());

			endView.setRemovalSystem(gameView.getRemovalCurrentSystem());
			
			// Resetting to 0 makes the next start or continue begin from the first level.
			GameData.putInt(GameData.CURRENT_LEVEL, 0);
			
			break;
			
		// SHOP_VIEW falls through to default, which only breaks.
		case SHOP_VIEW:
			batch.freeAllLoadedTextures();
			
			hudStage.addActor(shopWeaponScreen);
			
			shopWeaponScreen.getColor().a = 1;
			shopWeaponScreen.reset();
			
		default:
			break;
		}
		
		Gdx.input.setInputProcessor(inputMultiplexer);
		
		// Requests a collection after the previous view's textures and entities are dropped.
		System.gc();

	}

	@Override
	public void render(float delta)
	{
		super.render(delta);

		// Caps the step at 1/30 s, so at 10 fps a 0.1 s delta advances the game only 0.0333 s.
		float step = Math.min(delta, 1 / 30f);

		// Sound is updated in every state, including the menu and shop.
		SoundManager.getInstance().update(step);
		

		switch (state)
		{
		// Menu and shop content lives on hudStage, so there is no separate render call for it.
		case MENU_VIEW:
			break;
		case GAME_VIEW:
			gameView.render(step);
			break;
		case END_VIEW:
			endView.render(step);
			break;
		case SHOP_VIEW:
			
		default:
			break;
		}

		// The HUD is drawn after the active view, so it appears on top.
		hudStage.act(step);
		hudStage.draw();

	}

	@Override
	public void listen(GameObserver observer, Object object)
	{
		// Objects that are not GameEvents are ignored.
		if (object instanceof GameEvent)
		{
			process((GameEvent) object);
		}
	}

	private void process(final GameEvent object)
	{
		switch (object)
		{

		
		case RECREATE:
			
			// Posting defers the switch to the start of a later frame, outside the update that
			// raised the event.
			Gdx.app.postRunnable(new Runnable() {
				
				@Override
				public void run() {
					
					// The state is checked when the runnable runs, not when the event arrived; the
					// event's userData is expected to hold the Level to rebuild.
					switch (state)
					{
					case GAME_VIEW:
						setView(State_View.GAME_VIEW, (Level) object.userData);
						break;
					default:
						break;
					}
				}
			});
			
			
			break;
		case FLUSH_WEAPON:
			
			// Unlike the view changes, the shop's weapon list is refreshed immediately.
			shopWeaponScreen.reset();
			
			break;
		case TO_MENU:
			
			Gdx.app.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					switch (state)
					{
					case GAME_VIEW:
					case END_VIEW:

						setView(State_View.MENU_VIEW, null);

						break;
					default:
						break;
					}
				}
			});

			
			break;

		case END_GAME:

			Gdx.app.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					// END_GAME switches to the end view from any state.
					setView(State_View.END_VIEW, null);
				}
			});

			break;
		default:
			break;
		}
	}

	@Override
	public boolean keyDown(int keycode)
	{
		return false;
	}
	/**
	 * Shared by setView's ad pacing; it starts at 0.
	 */
	int fullAdCount;

	@Override
	public boolean keyUp(int keycode)
	{
		boolean consume = false;
		// BACK covers Android and BACKSPACE covers keyboards; both keys are consumed in every
		// state, even when nothing happens, as in END_VIEW.
		if(keycode == Keys.BACK || keycode == Keys.BACKSPACE){
			consume = true;
			
			// back key
			switch (state)
			{
			case MENU_VIEW:
			case SHOP_VIEW:
				if (GameService.inputHandler != null){
					
					// Agreeing to the back-press prompt closes the app; the other answers do
					// nothing.
					GameService.inputHandler.backPressed(new InputHandler.State() {
						
						@Override
						public void dismiss() {
							
						}
						
						@Override
						public void agree() {
							Gdx.app.exit();
						}
						
						@Override
						public void cancel() {
						}
					});
					
	            }
				
				break;
				
			case GAME_VIEW:
				// In play, back pauses the game instead of leaving it.
				gameView.changeState(GameView.GameViewState.PAUSE);
				break;

			default:
				break;
			}
			
			
		}
		
		return consume;
	}

	@Override
	public boolean keyTyped(char character)
	{
		return false;
	}

	/**
	 * Returning false lets touches pass on to the game view's processor, which comes after this
	 * screen in the multiplexer.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY)
	{
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY)
	{
		return false;
	}

}
