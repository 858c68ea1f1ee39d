/*
 * Holds a Sound plus the busy flag and timer that SoundManager uses to block replays.
 */
package com.rennovel.escaptaingun.sound;

import com.badlogic.gdx.audio.Sound;

public class MySound {
	public boolean isPlaying = false;
	public Sound sound;
	public float timePlay;
	public float timeLimit;
	public MySound(Sound sound){
		this.sound = sound;
	}
	
	public void dispose(){
		if(sound != null)
			sound.dispose();
	}
}
