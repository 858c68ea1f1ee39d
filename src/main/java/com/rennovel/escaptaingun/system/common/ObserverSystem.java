package com.rennovel.escaptaingun.system.common;

import com.badlogic.ashley.core.EntitySystem;
import com.rennovel.escaptaingun.observer.GameObservable;
import com.rennovel.escaptaingun.observer.GameObserver;

/**
 * The plain EntitySystem counterpart of IteratingObserverSystem. It owns a GameObserver and offers
 * the same register, post and clear calls that forward to it.
 */
public abstract class ObserverSystem extends EntitySystem implements IObserverSystem{
    GameObserver observer = new GameObserver();
    
    @Override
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
