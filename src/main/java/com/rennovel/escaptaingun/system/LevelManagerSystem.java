/*
 * This system turns a boss death into the end of a level. BOSSDEAD puts the characters into their
 * win state and posts HEALTH_BONUS; update then waits 2 seconds and posts ENDLEVEL once. END_GAME
 * is passed straight on to observers.
 */
package com.rennovel.escaptaingun.system;

import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.observer.GameObservable;
import com.rennovel.escaptaingun.observer.GameObserver;
import com.rennovel.escaptaingun.system.common.ObserverSystem;

public class LevelManagerSystem extends ObserverSystem implements GameObservable {
 float delay;
 boolean endLevel, bossDead;
 GamePooledEngine engine;

 public LevelManagerSystem(GamePooledEngine engine) {
  this.engine = engine;
 }

 @Override
 public void update(float deltaTime) {
  // endLevel makes ENDLEVEL post only once, and the delay stops counting while any of the three
  // health values is 0 or below.
  if (bossDead && !endLevel 
    && GameData.instance.piData.health > 0 
    && GameData.instance.poData.health > 0 
    && GameData.instance.chiData.health > 0) {
   delay += deltaTime;
   if (delay >= 2) {
    endLevel = true;
    post(GameEvent.ENDLEVEL);
   }
  }
 }

 @Override
 public void listen(GameObserver observer, Object data) {
  if (data == GameEvent.BOSSDEAD) {
   bossDead = true;
   engine.getSystem(CharacterSystem.class).toWin();
   post(GameEvent.HEALTH_BONUS);
  }else if (data == GameEvent.END_GAME) {
	  post(data);
  }
 }

}
