package com.rennovel.escaptaingun.system.common;

import com.rennovel.escaptaingun.observer.GameObservable;

/**
 * Contract for a system that can be registered with a GameObservable.
 */
public interface IObserverSystem {
    public void register(GameObservable observable);
}
