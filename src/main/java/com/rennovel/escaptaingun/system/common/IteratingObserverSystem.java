package com.rennovel.escaptaingun.system.common;

import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.observer.GameObservable;
import com.rennovel.escaptaingun.observer.GameObserver;

/**
 * An iterating system that also owns a GameObserver. register links an observable to it through
 * addBridge, post forwards objects to that observer, and clear empties it. Subclasses supply the
 * entity family and processEntity.
 */
public abstract  class IteratingObserverSystem extends IteratingSystem  implements IObserverSystem {

    GameObserver observer = new GameObserver();

    public IteratingObserverSystem(Family family) {
	super(family);
    }
    
    public void register(GameObservable observable) { // 이친구를 등록시키면 일단 옵저버를 돌게된다.
	observer.addBridge(observable);
    }
    public void post(Object object) {
	observer.post(object);
    }
   
    public void clear(){
	observer.clear();
    }
   
}
