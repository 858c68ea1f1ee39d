/*
 * Drives the real game in unit tests without a window or GPU. boot sets up Gdx once per JVM with
 * three things: a headless application whose loop thread is stopped, 480x800 graphics with a
 * constant frame time, and a Mockito GL whose calls all succeed. Each harness then creates the
 * game and runs frames until the screen is a GameScreen. Its helpers advance frames; send taps,
 * keys and drags through the screen's input multiplexer; read the private view state by
 * reflection; and query the entity engine. Every helper advances the game itself, so the result is
 * visible as soon as it returns.
 */
package com.rennovel.escaptaingun.screen;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.rennovel.escaptaingun.EscaptainGun;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import org.mockito.Mockito;

import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.when;

/**
 * Runs the real game headless on a 480x800 screen with a mocked GL, one fixed step per frame,
 * and feeds input through the screen's own input chain.
 */
public class GameHarness {
	/**
	 * Fixed frame time, returned by getDeltaTime and used to turn seconds into frame counts.
	 * seconds truncates, so a time shorter than STEP runs no frame.
	 */
	public static final float STEP = 1 / 30f;
	/**
	 * Shared by every harness; boot returns early once it is set, so a JVM holds a single Gdx
	 * application.
	 */
	static App app;
	public EscaptainGun game;
	public GameScreen screen;

	static class App extends HeadlessApplication {
		App(HeadlessApplicationConfiguration config) throws InterruptedException {
			super(new ApplicationAdapter() {
			}, config);
			// The headless loop is stopped: the test thread drives every frame and runnable.
			exit();
			// join waits until the loop thread has ended, so it cannot run alongside the test
			// thread.
			mainLoopThread.join();
		}
	}

	/** Sets up Gdx once per test run, with preferences in a fresh folder. */
	public static void boot() throws Exception {
		if (app != null)
			return;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = Files.createTempDirectory("prefs").toString() + "/";
		app = new App(config);
		// Any code that reads Gdx.graphics sees a 480x800 screen and a frame time of exactly STEP,
		// whatever the real time is.
		Gdx.graphics = new MockGraphics() {
			@Override
			public int getWidth() {
				return 480;
			}

			@Override
			public int getHeight() {
				return 800;
			}

			@Override
			public float getDeltaTime() {
				return STEP;
			}
		};
		// Every GL call succeeds: new names are 1 and every shader and program status is true.
		GL20 gl = Mockito.mock(GL20.class, Mockito.withSettings().stubOnly());
		when(gl.glGenTexture()).thenReturn(1);
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		// Shader status queries write 1 into the result buffer, so compile checks pass.
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
		doAnswer(i -> {
			int name = i.getArgument(1);
			// The active uniform and attribute counts report 0, so a ShaderProgram has nothing to
			// look up. Every other program query, link status included, reports 1.
			boolean count = name == GL20.GL_ACTIVE_UNIFORMS || name == GL20.GL_ACTIVE_ATTRIBUTES;
			return ((IntBuffer) i.getArgument(2)).put(0, count ? 0 : 1);
		}).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
		Gdx.gl = Gdx.gl20 = gl;
	}

	/** Starts the game and runs the splash until the menu shows. */
	public GameHarness() throws Exception {
		boot();
		game = new EscaptainGun();
		game.create();
		// The splash gets up to ten seconds of game time, that is 300 steps, to reach the menu.
		runUntil(10, () -> game.getScreen() instanceof GameScreen);
		screen = (GameScreen) game.getScreen();
	}

	public void frames(int n) {
		// Each frame renders once and then runs any runnables posted to Gdx.app, which the stopped
		// headless loop would otherwise never run.
		for (int i = 0; i < n; i++) {
			game.render();
			app.executeRunnables();
		}
	}

	public void seconds(float s) {
		frames((int) (s / STEP));
	}

	/** Runs frames until done holds, at most the given game time; returns whether it held. */
	public boolean runUntil(float seconds, BooleanSupplier done) {
		// The condition is checked before each frame and once more after the last, so a condition
		// that already holds costs no frame.
		for (float t = 0; t < seconds; t += STEP) {
			if (done.getAsBoolean())
				return true;
			frames(1);
		}
		return done.getAsBoolean();
	}

	public GameScreen.State_View view() throws Exception {
		// state is private in GameScreen, so it is read by reflection; renaming that field breaks
		// every test that calls view.
		java.lang.reflect.Field state = GameScreen.class.getDeclaredField("state");
		state.setAccessible(true);
		return (GameScreen.State_View) state.get(screen);
	}

	/** Taps the middle of a HUD actor and lets its press animation finish. */
	public void click(Actor actor) {
		// The actor's centre is converted to stage and then to screen coordinates, so the tap
		// reaches the actor through hit detection as a real touch would.
		Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		screen.hudStage.stageToScreenCoordinates(point);
		screen.inputMultiplexer.touchDown((int) point.x, (int) point.y, 0, 0);
		screen.inputMultiplexer.touchUp((int) point.x, (int) point.y, 0, 0);
		seconds(0.3f);
	}

	public void key(int keycode) {
		screen.inputMultiplexer.keyDown(keycode);
		screen.inputMultiplexer.keyUp(keycode);
		frames(1);
	}

	/** One frame of a drag that pulls the squad's centre toward a world point. */
	public void steer(float x, float y) {
		Vector2 center = new Vector2(GameData.instance.centerCharacter.x, GameData.instance.centerCharacter.y);
		// The drag offset is the distance to the target divided by 1.25, clamped to ±200 in x and
		// ±300 in y. A target 500 right and 100 up of the centre gives dx 200 and dy 80.
		float dx = Math.max(-200, Math.min(200, (x - center.x) / 1.25f));
		float dy = Math.max(-300, Math.min(300, (y - center.y) / 1.25f));
		// Each call presses again at the screen centre (240, 400) and drags from there. Screen y
		// grows downward, hence 400 - dy for a point above.
		screen.inputMultiplexer.touchDown(240, 400, 0, 0);
		screen.inputMultiplexer.touchDragged((int) (240 + dx), (int) (400 - dy), 0);
		frames(1);
	}

	/**
	 * Plays like a careful player until done holds: the squad keeps full health and is steered
	 * under the lowest enemy it can hit, or under target when one is given.
	 */
	public boolean play(float seconds, Entity target, BooleanSupplier done) {
		return play(seconds, target, false, done);
	}

	/** As play, but with touch the squad walks onto the target instead. */
	public boolean play(float seconds, Entity target, boolean touch, BooleanSupplier done) {
		for (float t = 0; t < seconds; t += STEP) {
			if (done.getAsBoolean())
				return true;
			// Health is refilled before every step, so damage taken in one step is undone before
			// the next.
			GameData.instance.piData.health = GameData.instance.piData.maxHealth;
			GameData.instance.poData.health = GameData.instance.poData.maxHealth;
			GameData.instance.chiData.health = GameData.instance.chiData.maxHealth;
			// A target that was removed has no bound any more.
			BoundComponent targetBound = target == null ? null : target.getComponent(BoundComponent.class);
			Rectangle aim = targetBound == null ? null : targetBound.rectangle;
			ImmutableArray<Entity> obstacles = all(ObstacleComponent.class);
			// The scan runs only when there is no target bound. It keeps the lowest obstacle that
			// is not avoidBullet, has health under one million, and whose bound lies above 250
			// below the camera centre.
			for (int i = 0; targetBound == null && i < obstacles.size(); i++) {
				ObstacleComponent obstacle = obstacles.get(i).getComponent(ObstacleComponent.class);
				Rectangle bound = obstacles.get(i).getComponent(BoundComponent.class).rectangle;
				if (!obstacle.avoidBullet && obstacle.health < 1e6 && bound.y > screen.cam.position.y - 250
						&& (aim == null || bound.y < aim.y))
					aim = bound;
			}
			float x = aim == null ? screen.cam.position.x : aim.x + aim.width / 2;
			// The squad aims 450 below the chosen bound, but no lower than 350 below the camera
			// centre; with no aim it holds 300 below the centre. With the camera at y 1000, an
			// enemy at 1500 gives 1050, while one at 1000 gives 550, which is raised to 650.
			float y = aim == null ? screen.cam.position.y - 300 : Math.max(screen.cam.position.y - 350, aim.y - 450);
			// With touch, the aim's own bottom y is used, so the squad is steered onto it rather
			// than held below it.
			steer(x, touch && aim != null ? aim.y : y);
		}
		return done.getAsBoolean();
	}

	public void release() {
		// Ends the drag that steer began, at the same screen centre.
		screen.inputMultiplexer.touchUp(240, 400, 0, 0);
		frames(1);
	}

	@SafeVarargs
	public final ImmutableArray<Entity> all(Class<? extends Component>... types) {
		// Family.getFor yields the family for this set of types, and the engine returns its entity
		// list for that family; Ashley keeps the list updated as entities are added and removed.
		return screen.pooledEngine.getEntitiesFor(Family.getFor(types));
	}

	public Entity character(CharacterComponent.CharacterName name) {
		ImmutableArray<Entity> characters = all(CharacterComponent.class);
		// A linear scan that returns the first character with that name, or null when none is in
		// the engine.
		for (int i = 0; i < characters.size(); i++)
			if (characters.get(i).getComponent(CharacterComponent.class).name == name)
				return characters.get(i);
		return null;
	}

	public static TransformComponent transform(Entity entity) {
		return entity.getComponent(TransformComponent.class);
	}
}
