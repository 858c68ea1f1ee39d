/*
 * Singleton that plays short sound effects behind an on/off flag kept in the "sound" preferences,
 * which defaults to on. play picks one random variant of the named sound and marks it busy. update
 * is called each frame; it adds the frame time to each busy variant and frees the variant once
 * timePlay passes timeLimit.
 */
package com.rennovel.escaptaingun.sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;

public class SoundManager {
	static Preferences soundPref = Gdx.app.getPreferences("sound");
	private static String SOUND = "sound";
	private static SoundManager instance;
	public boolean IS_SOUND = true;

	/**
	 * Cached once; update walks every name, so the asset sounds map needs an entry for each name.
	 */
	GameAsset.SoundName[] soundNames = GameAsset.SoundName.values();

	private SoundManager() {
		IS_SOUND = soundPref.getBoolean(SOUND, true);
	}

	public static final SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public boolean switchSound() {
		IS_SOUND = !IS_SOUND;
		soundPref.putBoolean(SOUND, IS_SOUND);
		soundPref.flush();
		return IS_SOUND;
	}

	public void update(float deltaTime) {
		if (IS_SOUND) {
			for (GameAsset.SoundName name : soundNames) {
				Array<MySound> mySounds = GameAsset.getInstance().sounds
						.get(name);
				for (MySound s : mySounds) {
					if (s.isPlaying) {
						s.timePlay += deltaTime;
						// Example: with a timeLimit of 0.3 and frames of 0.016 seconds, the
						// variant is freed on the 19th update, when timePlay reaches 0.304.
						if (s.timePlay > s.timeLimit) {
							s.isPlaying = false;
							s.timePlay = 0;
						}
					}
				}
			}
		}
	}

	public void play(GameAsset.SoundName name, float volume) {
		if (IS_SOUND) {
			Array<MySound> mySounds = GameAsset.getInstance().fetch(name);
			MySound ms = mySounds.get(MathUtils.random.nextInt(mySounds.size));
			if (!ms.isPlaying) {
				ms.isPlaying = true;
				ms.sound.play(volume);
			}
		}
	}

	public void play(GameAsset.SoundName name) {
		if (IS_SOUND) {
			Array<MySound> mySounds = GameAsset.getInstance().fetch(name);
			MySound ms = mySounds.get(MathUtils.random.nextInt(mySounds.size));
			if (!ms.isPlaying) {
				ms.isPlaying = true;
				ms.sound.play();
			}
		}
	}
}
