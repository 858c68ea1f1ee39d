/*
 * A Scene2d group that acts as a button. Pressing plays a click sound and shrinks it toward
 * bottomScale. Releasing grows it back to topScale and, if the release counted as a click, calls
 * the ButtonClicked callback once the grow finishes.
 */
package com.rennovel.escaptaingun.screen;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.sound.SoundManager;

public class GameButtonAbstract extends Group {

	public static abstract class ButtonClicked {
		public abstract void clicked();
	}

	float topScale = 1f;
	float bottomScale = 0.8f;

	ButtonClicked listener;

	public GameButtonAbstract(float width, float height, float pTop,
			float pBot, ButtonClicked pListener) {
		super();
		listener = pListener;
		topScale = pTop;
		bottomScale = pBot;
		setScale(topScale);

		setSize(width, height);

		// A centered origin makes the button shrink and grow about its middle.
		setOrigin(getWidth() / 2, getHeight() / 2);
		addListener(new ClickListener() {

			boolean touched;

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Only marks the click here; the callback waits for the release animation.
				touched = true;

				super.clicked(event, x, y);

			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {

				// The callback runs after the 0.1 s scale-up. By then super.touchUp below has
				// called clicked if the pointer was still over the button. touched is cleared
				// after use, so each click fires the listener once.
				addAction(Actions.sequence(
						Actions.scaleTo(topScale, topScale, 0.1f),
						Actions.run(new Runnable() {

							@Override
							public void run() {
								if (touched) {
									touched = false;
									listener.clicked();
								}

							}
						})));

				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				boolean pressed = super.touchDown(event, x, y, pointer, button);
				// The sound plays on every touch down, even when super reports the press was not
				// taken.
				SoundManager.getInstance().play(GameAsset.SoundName.CLICK_BUTTON);

				// Shrinks only if the ClickListener accepted the press; with the defaults that is
				// from 1 to 0.8 over 0.1 s.
				if (pressed) {
					addAction(Actions
							.scaleTo(bottomScale, bottomScale, 0.1f));
				}
				return pressed;
			}

		});
	}

	public GameButtonAbstract(float width, float height, ButtonClicked pListener) {
		this(width, height, 1, 0.8f, pListener);

	}
}
