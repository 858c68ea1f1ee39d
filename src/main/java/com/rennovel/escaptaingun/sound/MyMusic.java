/*
 * Singleton that plays one looping background track at a time behind an on/off flag kept in the
 * "music" preferences, which defaults to on. play stops the previous track and records the new one
 * in currentMusic, and resume, stop, pause and dispose then act on that track.
 */
package com.rennovel.escaptaingun.sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.rennovel.escaptaingun.GameAsset;

public class MyMusic {
	/**
	 * Created when the class loads, so Gdx.app must exist before MyMusic is first used.
	 */
	static Preferences musicPref = Gdx.app.getPreferences("music");
	static String MUSIC = "music";
	private static MyMusic instance;
	public boolean IS_MUSIC = true;
	public Music currentMusic;

	private MyMusic() {
		IS_MUSIC = musicPref.getBoolean(MUSIC, true);
	}

	public static final MyMusic getInstance() {
		if (instance == null) {
			instance = new MyMusic();
		}
		return instance;
	}

	/**
	 * Only the flag changes here; stop and pause check the flag, so once music is switched off
	 * they no longer reach the track.
	 */
	public boolean switchMusic() {
		IS_MUSIC = !IS_MUSIC;
		musicPref.putBoolean(MUSIC, IS_MUSIC);
		musicPref.flush();
		return IS_MUSIC;
	}

	public void play(GameAsset.MusicName name, float volume) {
		Music music = GameAsset.getInstance().fetch(name);
		if (music != null && IS_MUSIC) {
			if (currentMusic != null)
				currentMusic.stop();
			music.play();
			music.setLooping(true);
			music.setVolume(volume);
			currentMusic = music;
		}
	}

	public void resume() {
		if (currentMusic != null && IS_MUSIC) {
			currentMusic.play();
			currentMusic.setLooping(true);
			currentMusic.setVolume(currentMusic.getVolume());
		}
	}

	public void stop() {
		if (currentMusic != null && IS_MUSIC) {
			currentMusic.stop();
		}
	}

	public void pause() {
		if (currentMusic != null && IS_MUSIC) {
			currentMusic.pause();
		}
	}

	public void dispose() {
		if (currentMusic != null)
			currentMusic.dispose();
	}

}
