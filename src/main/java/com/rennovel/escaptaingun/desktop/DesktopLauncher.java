/*
 * Desktop entry point: it installs the desktop market and input handler into GameService, then
 * opens a fixed-size window that cannot be resized and is capped at 60 frames per second.
 */
package com.rennovel.escaptaingun.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.rennovel.escaptaingun.EscaptainGun;
import com.rennovel.escaptaingun.service.GameService;

/**
 * Starts the game in a 480x800 window. The optional first argument is the level (1-based) that
 * Continue starts.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		if (args.length > 0)
			EscaptainGun.initLevel = args[0];
		// Both handlers are set before the application object is created, so they are in place
		// before the game runs.
		GameService.market = new DesktopMarket();
		GameService.inputHandler = new DesktopInputHandler();
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("EscaptainGun");
		config.setWindowedMode(480, 800);
		config.setResizable(false);
		config.setForegroundFPS(60);
		new Lwjgl3Application(new EscaptainGun(), config);
	}
}
