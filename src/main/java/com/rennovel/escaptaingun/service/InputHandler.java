/*
 * Callbacks: backPressed and buyLife each receive a State through which to report cancel, dismiss
 * or agree.
 */
package com.rennovel.escaptaingun.service;

public interface InputHandler {

	public interface State {
		public void cancel();

		public void dismiss();

		public void agree();
	}

	public void backPressed(State state);
	
	public void buyLife(State state);
}
