/*
 * Builds the main menu as a scene2d group: a full-size background, three scaled buttons stacked
 * along the right edge, a settings button in the top-left corner, and a hidden sound popup layered
 * above them all. Each menu button passes its click to one of the Runnables given by the caller.
 * The settings button only opens the popup this group owns. The popup field must be set before any
 * click can reach the settings button, which holds because clicks arrive only after the
 * constructor returns.
 */
package com.rennovel.escaptaingun.screen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameSprite;

public class MenuScreen extends Group {
    SoundPopup soundPopup;

    public MenuScreen(float width,
                      float height, ShapeRenderer shapeRenderer, final Runnable newGame, final Runnable cont, final Runnable rate) {

        setSize(width, height);

        GameSprite backgroundSprite = new GameSprite(0, 0, new TextureRegion(GameAsset.getInstance().fetch(GameAsset.TextureName.BACKGROUND_MENU)));
        backgroundSprite.setSize(width, height);

        // The three main buttons are shrunk to 85% of their atlas region size; the settings icon
        // keeps its natural size.
        float bScale = 0.85f;
        GameSprite newGameSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.MENU).findRegion("newgame"));
        newGameSprite.setSize(newGameSprite.getWidth() * bScale, newGameSprite.getHeight() * bScale);

        GameSprite continueSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.MENU).findRegion("continue"));
        continueSprite.setSize(continueSprite.getWidth() * bScale, continueSprite.getHeight() * bScale);

        GameSprite rateSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.MENU).findRegion("rate"));
        rateSprite.setSize(rateSprite.getWidth() * bScale, rateSprite.getHeight() * bScale);

        GameSprite settingSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("setting"));

        GameButtonAbstract newGameButton = new GameButtonAbstract(
                newGameSprite.getWidth(),
                continueSprite.getHeight(), new GameButtonAbstract.ButtonClicked() {
            @Override
            public void clicked() {
                newGame.run();
            }
        });
        // The origin sits at the horizontal center, a tenth of the height above the bottom, and is
        // the pivot for any scale or rotation applied to the button.
        newGameButton.setOrigin(newGameButton.getWidth() / 2, newGameButton.getHeight() / 10);
        newGameButton.addActor(newGameSprite);

        GameButtonAbstract continueButton = new GameButtonAbstract(
                continueSprite.getWidth(),
                continueSprite.getHeight(), new GameButtonAbstract.ButtonClicked() {
            @Override
            public void clicked() {
                cont.run();
            }
        });
        continueButton.setOrigin(continueButton.getWidth() / 2, continueButton.getHeight() / 10);
        continueButton.addActor(continueSprite);

        GameButtonAbstract rateButton = new GameButtonAbstract(
                rateSprite.getWidth(),
                continueSprite.getHeight(), new GameButtonAbstract.ButtonClicked() {
            @Override
            public void clicked() {
                rate.run();
            }
        });
        rateButton.setOrigin(rateButton.getWidth() / 2, rateButton.getHeight() / 10);
        rateButton.addActor(rateSprite);

        GameButtonAbstract settingButton = new GameButtonAbstract(
                settingSprite.getWidth(),
                settingSprite.getHeight(), new GameButtonAbstract.ButtonClicked() {
            @Override
            public void clicked() {
                // Reads the field at click time, by which point the constructor has assigned the
                // popup further down.
                soundPopup.active(true);
            }
        });
        settingButton.setOrigin(settingButton.getWidth() / 2, settingButton.getHeight() / 10);
        settingButton.addActor(settingSprite);

        soundPopup = new SoundPopup(width, height, shapeRenderer);

        // Positions use the group size set at the start; settings sits 10 units in from the
        // top-left corner.
        settingButton.setPosition(10, getHeight() - 10 - settingButton.getHeight());
        // Buttons are right-aligned 10 units from the right edge and stacked upward from rate with
        // 5-unit gaps; with a height of 960, rate starts at y 380, and continue starts 5 above
        // rate's top.
        rateButton.setPosition(getWidth() - 10 - rateButton.getWidth(), getHeight() - 580);
        continueButton.setPosition(getWidth() - 10 - continueButton.getWidth(), rateButton.getY() + rateButton.getHeight() + 5);
        newGameButton.setPosition(getWidth() - 10 - newGameButton.getWidth(), continueButton.getY() + continueButton.getHeight() + 5);

        // Add order is draw order: the background goes first so it stays behind, and the popup
        // goes last so it covers the buttons when shown.
        addActor(backgroundSprite);
        addActor(newGameButton);
        addActor(continueButton);
        addActor(rateButton);
        addActor(settingButton);
        addActor(soundPopup);
    }

    public void reset() {

    }

}
