package com.rennovel.escaptaingun.desktop;

import com.rennovel.escaptaingun.service.InputHandler;

/**
 * Stand-in for the platform's dialogs on the desktop. Back is agreed to, as a player confirming
 * the exit; buying lives is always cancelled, since nothing can be paid here.
 */
public class DesktopInputHandler implements InputHandler {
	@Override
	public void backPressed(State state) {
		state.agree();
	}

	@Override
	public void buyLife(State state) {
		state.cancel();
	}
}
