/*
 * Broadcasts posted objects to registered GameObservable callbacks, calling each listen in
 * registration order with this observer as the sender.
 */
package com.rennovel.escaptaingun.observer;

import com.badlogic.gdx.utils.Array;

public class GameObserver {
	
	 Array<GameObservable> listeners=new Array<GameObservable>();
	
	
	public  void addBridge(GameObservable ob){
		// The identity check means the same callback object is registered at most once.
		if(!listeners.contains(ob, true)){
		listeners.add(ob);
		}
	}
	
	
	
	public void post(Object ob){
		
		int n=listeners.size;
		for(int i=0;i<n;i++){
			listeners.get(i).listen(this, ob);
		}
		
	}
	public void clear(){
		listeners.clear();
	}

	
}
