/*
 * Shows a splash image that fades in, holds for a few frames and fades out, then hands control to
 * the caller. Once fully faded in, it loads the game assets and creates the parameter singletons
 * in one blocking call, so that work happens while the image is on screen. When the fade-out ends
 * it disposes its own texture, restores the shared batch color and runs the finish callback.
 */
package com.rennovel.escaptaingun.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.param.AliveBulletParameter;
import com.rennovel.escaptaingun.param.BulletParam;
import com.rennovel.escaptaingun.param.EnemyBulletParameter;
import com.rennovel.escaptaingun.param.ObstacleParam;
import com.rennovel.escaptaingun.param.ParticleParam;
import com.rennovel.escaptaingun.pool.ParticlePool;
import com.rennovel.escaptaingun.weapon.EnemyAttackStyleBag;

public class SplashScreen extends ScreenAdapter {

    Texture splashTexture;
    SpriteBatch batch;
    private OrthographicCamera cam;
    ShapeRenderer shapeRenderer;

    private ScalingViewport viewport;
    private Sprite sprite;
    Color color = new Color(Color.WHITE);
    boolean up = true;
    boolean active = true;
    Runnable finish;
    float delay = 2.0f;

    public SplashScreen(SpriteBatch batch, ShapeRenderer shapeRenderer, Runnable finish) {

        this.batch = batch;
        this.shapeRenderer = shapeRenderer;

        splashTexture = new Texture(Gdx.files.internal("gfx/texture/pipo.png"));
        splashTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        color.a = 0;
        this.finish = finish;

        int device_width = Gdx.graphics.getWidth();
        int device_height = Gdx.graphics.getHeight();
        float h = 960;
        // The camera is 960 units high and its width follows the device aspect ratio; a 1080 by
        // 1920 screen gives a width of 960 * 1080 / 1920 = 540.
        float w = h * device_width / device_height;
        cam = new OrthographicCamera(w, h);

        viewport = new ScalingViewport(Scaling.fit, w, h, cam);
        viewport.update(device_width, device_height);
        cam.setToOrtho(false, w, h);

        sprite = new Sprite(splashTexture);
        sprite.setPosition(cam.viewportWidth / 2f - sprite.getWidth() / 2f, cam.viewportHeight / 2f - sprite.getHeight() / 2f);

    }

    @Override
    public void render(float deltaTime) {
        super.render(deltaTime);
        // Caps the step at two 60 Hz frames, so a long stall such as the asset load cannot skip
        // the fade; at 60 fps alpha climbs 2 per second and the fade-in takes half a second.
        float delta = Math.min(deltaTime, 2 / 60f);

        if (active) {
            cam.update();
            if (up) {
                color.a += 2 * delta;

                if (color.a >= 1) {
                    color.a = 1;
                    up = false;
                    loadDelay();
                }
            } else {
                // The hold counts frames, not time: delay drops 0.5 per frame, so from 2.0 it
                // reaches 0 after four frames and the fade-out starts on the fifth.
                delay -= 0.5f;
                if (delay < 0) {
                    color.a -= 2 * delta;

                    if (color.a <= 0) {
                        color.a = 0;
                        active = false;
                        // The batch is shared, so its tint is reset to white before control passes
                        // on; dispose runs first, and the return skips drawing with the released
                        // texture.
                        batch.setColor(Color.WHITE);
                        dispose();

                        finish.run();
                        return;
                    }
                } else {
                    runDelay(0.5f);
                }
            }

            batch.setProjectionMatrix(cam.combined);
            batch.setColor(color);
            batch.begin();
            sprite.draw(batch, color.a);
            batch.end();
        }

    }

    private void runDelay(float deltaTime) {

        // Advances the particle pool by a fixed 0.5 seconds on each hold frame.
        ParticlePool.getInstance().update(deltaTime);

    }

    private void loadDelay() {
        GameAsset.getInstance().load(batch, shapeRenderer,false);

        EnemyAttackStyleBag.getInstance();

        AliveBulletParameter.getInstance();
        BulletParam.param.reset();
        EnemyBulletParameter.getInstance();
        ObstacleParam.param.reset();
        ParticleParam.getInstance();

        // Reading the static field initializes the Interpolation class here.
        Interpolation.pow2.toString();
    }

    @Override
    public void dispose() {
        super.dispose();
        splashTexture.dispose();
    }
}
