/*
 * Provides a modal sound settings dialog: a half-transparent black rectangle over the whole area
 * with a centered panel holding sound and music toggles and an OK button. Each toggle flips its
 * setting through the sound or music singleton and grays out its icon group when the setting is
 * off. active(boolean) shows or hides the popup: it fades alpha over 0.2 seconds and switches
 * touch handling, so a hidden popup takes no clicks.
 */
package com.rennovel.escaptaingun.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameRectangle;
import com.rennovel.escaptaingun.GameSprite;
import com.rennovel.escaptaingun.service.GameService;
import com.rennovel.escaptaingun.sound.MyMusic;
import com.rennovel.escaptaingun.sound.SoundManager;

public class SoundPopup extends Group {
    /**
     * Gray-scale wrappers, one per toggle; their grayScale flag is kept as the inverse of the
     * matching on/off setting.
     */
    GrayScaleGroup soundGroup;
    GrayScaleGroup musicGroup;
    GameRectangle gameRectangle;


    public SoundPopup(float width, float height, ShapeRenderer shapeRenderer) {

        gameRectangle = new GameRectangle(0, 0, width, height, shapeRenderer);

        Group group = new Group();

        GameSprite popup = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("popup"));

        GameSprite soundSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("sound"));

        GameSprite musicSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("music"));

        GameSprite okSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("ok"));

        GameButtonAbstract soundButton = new GameButtonAbstract(soundSprite.getWidth(), soundSprite.getHeight(), new GameButtonAbstract.ButtonClicked() {
            @Override
            public void clicked() {
                // switchSound returns the new state, so the icon turns gray when sound has just
                // been turned off.
                boolean on = SoundManager.getInstance().switchSound();
                soundGroup.grayScale = !on;

            }
        });
        soundButton.setOrigin(soundButton.getWidth() / 2, soundButton.getHeight() / 10);

        GameButtonAbstract musicButton = new GameButtonAbstract(musicSprite.getWidth(), musicSprite.getHeight(), new GameButtonAbstract.ButtonClicked() {
            @Override
            public void clicked() {
                boolean on = MyMusic.getInstance().switchMusic();
                musicGroup.grayScale = !on;
                // Besides flipping the flag, the currently loaded track, if any, is stopped or
                // restarted right away so the change is heard at once.
                if (MyMusic.getInstance().currentMusic != null) {
                    if (!on) {
                        MyMusic.getInstance().currentMusic.stop();
                    } else {
                        MyMusic.getInstance().currentMusic.play();
                    }
                }
            }
        });
        musicButton.setOrigin(musicButton.getWidth() / 2, musicButton.getHeight() / 10);

        GameButtonAbstract okButton = new GameButtonAbstract(okSprite.getWidth(), okSprite.getHeight(), new GameButtonAbstract.ButtonClicked() {
            @Override
            public void clicked() {
                SoundPopup.this.active(false);
            }
        });
        okButton.setOrigin(okButton.getWidth() / 2, okButton.getHeight() / 10);


        soundGroup = new GrayScaleGroup();
        musicGroup = new GrayScaleGroup();
        // The initial gray state comes from the stored settings before the popup is first shown.
        soundGroup.grayScale = !SoundManager.getInstance().IS_SOUND;
        musicGroup.grayScale = !MyMusic.getInstance().IS_MUSIC;


        soundGroup.addActor(soundButton);
        musicGroup.addActor(musicButton);

        soundButton.addActor(soundSprite);
        musicButton.addActor(musicSprite);
        okButton.addActor(okSprite);

        group.addActor(popup);
        group.addActor(soundGroup);
        group.addActor(musicGroup);
        group.addActor(okButton);

        addActor(gameRectangle);
        addActor(group);

        setSize(width, height);
        group.setSize(popup.getWidth(), popup.getHeight());
        soundGroup.setSize(soundButton.getWidth(), soundButton.getHeight());
        musicGroup.setSize(musicButton.getWidth(), musicButton.getHeight());

        // Centers the panel; the toggle positions below are relative to the panel, with sound 20
        // units left of center and music 20 units right, both centered 30 units above the panel's
        // middle, and OK 30 units above its bottom.
        group.setPosition(getWidth() / 2 - group.getWidth() / 2, getHeight() / 2 - group.getHeight() / 2);

        soundButton.setPosition(group.getWidth() / 2 - 20 - soundButton.getWidth(), group.getHeight() / 2 + 30 - soundButton.getHeight() / 2);
        musicButton.setPosition(group.getWidth() / 2 + 20 , group.getHeight() / 2 + 30 - musicButton.getHeight() / 2);

        okButton.setPosition(group.getWidth() / 2 - okButton.getWidth() / 2, 30);

        gameRectangle.setColor(Color.BLACK);
        gameRectangle.getColor().a = 0.5f;

        // Starts hidden: fully transparent, invisible and untouchable, matching active being
        // false.
        setTouchable(Touchable.disabled);
        getColor().a = 0;
        setVisible(false);
    }

    public boolean active;

    public void active(boolean active) {
        // Only a real change of state acts; calling with the current value just reassigns the
        // field. Hiding drops touch at once, then fades out and turns invisible after the fade.
        if (this.active && !active) {
            setTouchable(Touchable.disabled);
            addAction(Actions.sequence(Actions.alpha(0, 0.2f), Actions.visible(false)));
        } else if (!this.active && active) {
            // Re-reads both settings so the icons match the current values each time the popup
            // opens.
            soundGroup.grayScale = !SoundManager.getInstance().IS_SOUND;
            musicGroup.grayScale = !MyMusic.getInstance().IS_MUSIC;
            setTouchable(Touchable.enabled);
            // Clears a fade-out still running from a quick close, whose trailing visible(false)
            // would otherwise hide the popup again.
            clearActions();
            setVisible(true);
            addAction(Actions.alpha(1, 0.2f));

            if(GameService.gameAds!=null) {
                GameService.gameAds.showBigAds(false);
            }

        }

        this.active = active;
    }
}
