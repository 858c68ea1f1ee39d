/*
 * Runs the game's lifecycle around one sprite batch and one shape renderer that every screen
 * shares. Startup builds the grayscale shader and shows a splash screen, whose callback builds the
 * HUD stage and switches to the game screen. Each frame clears the screen, lets the current screen
 * draw and adds to the play time. On exit the play time is sent as a tracking event, then assets,
 * renderers, stage and shader are freed.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.rennovel.escaptaingun.screen.GameScreen;
import com.rennovel.escaptaingun.screen.SplashScreen;
import com.rennovel.escaptaingun.service.GameService;
import com.rennovel.escaptaingun.service.GameTrackerEvent;
import com.rennovel.escaptaingun.shader.ShaderManager;

public class EscaptainGun extends Game {
    /**
     * Sẽ vào trong vào map này.
     */
    public static String initLevel;
    public static boolean clearColorBit = true;

    Stage hudStage;
    MySpriteBatch batch;
    ShapeRenderer shapeRenderer;
    float total_play_time;

    @Override
    public void create() {
        Gdx.app.setLogLevel(com.badlogic.gdx.Application.LOG_NONE);
        batch = new MySpriteBatch();
        shapeRenderer = new ShapeRenderer();
        ShaderManager.GRAYSCALE = ShaderManager.createGrayScaleShader();
        setScreen(new SplashScreen(batch, shapeRenderer, new Runnable() {
            @Override
            public void run() {
                // The HUD stage only exists once the splash ends, so hudStage stays null until
                // then, and dispose checks for that.
                hudStage = new Stage(new ScreenViewport(), batch);
                setScreen(new GameScreen(batch, shapeRenderer, hudStage));
                EscaptainGun.clearColorBit = false;
            }
        }));
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        super.render();
        // Each frame's delta is capped at one second, so a 5-second stall adds only 1 to
        // total_play_time.
        total_play_time += Math.min(1f, Gdx.graphics.getDeltaTime());
    }

    @Override
    public void dispose() {
        GameService.sendEvent(GameTrackerEvent.GENERAL_INFORMATION_CATEGORY, GameTrackerEvent.GENERAL_INFORMATION_EVENT_TIME,
                GameTrackerEvent.GENERAL_INFORMATION_LABEL_TIME_PLAY, (long)total_play_time);
        GameAsset.getInstance().dispose();
        batch.dispose(); batch = null;
        shapeRenderer.dispose(); shapeRenderer = null;
        if (hudStage != null) {hudStage.dispose(); hudStage = null;}
        if (ShaderManager.GRAYSCALE != null) {ShaderManager.GRAYSCALE.dispose();}
        Gdx.input.setInputProcessor(null);
        super.dispose();
    }
}
