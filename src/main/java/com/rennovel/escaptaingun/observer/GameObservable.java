/*
 * Callback contract: listen receives the posting observer and the posted object.
 */
package com.rennovel.escaptaingun.observer;

public interface GameObservable {
	void listen(GameObserver Observer,Object pObject);
}
