/*
 * This system gives each entity with a ShadowComponent its own shadow entity, drawn from the
 * "bong" region of the CHARACTER atlas. The shadow is created the first time its owner is
 * processed and is moved each frame to follow the owner. Its size is fixed at creation from the
 * owner's bound width, while its scale and alpha are copied from the ShadowComponent every frame.
 * As a removal listener for ShadowComponent, remove marks the shadow with RemovalComponent so it
 * is cleared along with its owner.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.ShadowComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.system.common.RemovalSystem;

public class ShadowSystem extends IteratingSystem implements RemovalSystem.RemoveObjectListener<ShadowComponent> {
 GamePooledEngine engine;
 TextureRegion shadowRegion;
 public ShadowSystem(GamePooledEngine engine) {
  super(Family.getFor(ShadowComponent.class));
  this.engine = engine;
  shadowRegion = GameAsset.getInstance().fetch(
    GameAsset.TextureAtlasName.CHARACTER).findRegion("bong");
 }

 @Override
 public void remove(Entity entity) {
  ShadowComponent shadowComponent = entity.getComponent(ShadowComponent.class);
  Entity shadow = shadowComponent.shadow;
  // shadow is still null if the owner goes before it was ever processed, and in that case there is
  // nothing to mark.
  if (shadow != null) {
   shadow.add(engine.createComponent(RemovalComponent.class));
  }
 }

 @Override
 public Class<ShadowComponent> getType() {
  return ShadowComponent.class;
 }

 /**
  * Makes the shadow on the owner's first frame. The shadow stays centred under the owner's bound,
  * offsetY from its position and just behind it, with the owner's shadow scale and alpha.
  */
 @Override
 protected void processEntity(Entity entity, float deltaTime) {
  ShadowComponent shadowComponent = entity.getComponent(ShadowComponent.class);
  Rectangle bound = entity.getComponent(BoundComponent.class).rectangle;
  if (shadowComponent.shadow == null) {
   shadowComponent.shadow = generateShadow(bound);
  }
  Vector3 pos = entity.getComponent(TransformComponent.class).pos;
  TransformComponent transformComponent = shadowComponent.shadow.getComponent(TransformComponent.class);
  TextureComponent textureComponent = shadowComponent.shadow.getComponent(TextureComponent.class);
  // x follows the bound's centre but y follows the position. For example, a bound at x 100 with
  // width 40 and a shadow 60 wide gives x = 100 + 20 - 30 = 90.
  transformComponent.pos.set(bound.x + bound.width / 2 - textureComponent.width / 2,
    pos.y + shadowComponent.offsetY - textureComponent.height / 2, pos.z + 0.01f);
  transformComponent.scale.set(shadowComponent.scale, shadowComponent.scale);
  shadowComponent.shadow.getComponent(DrawableComponent.class).color.a = shadowComponent.alpha;
 }

 private Entity generateShadow(Rectangle bound){
  Entity shadow = engine.createEntity();
  TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
  DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
  TextureComponent textureComponent = engine.createComponent(TextureComponent.class);
  BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
  textureComponent.region = shadowRegion;
  textureComponent.width = shadowRegion.getRegionWidth();
  textureComponent.height = shadowRegion.getRegionHeight();
  // The shadow is sized to 1.5 times the owner's bound width, with height scaled the same way to
  // keep its proportions. For example, a 32-pixel region under a 40-wide bound gives scale 1.875
  // and a width of 60.
  float scale = bound.width / textureComponent.width * 1.5f;
  textureComponent.width *= scale;
  textureComponent.height *= scale;
  boundComponent.rectangle.width = textureComponent.width;
  boundComponent.rectangle.height = textureComponent.height;
  transformComponent.originX = boundComponent.rectangle.width/2;
  transformComponent.originY = boundComponent.rectangle.height/2;
  
  shadow.add(transformComponent).add(drawableComponent).add(textureComponent).add(boundComponent);
  // The shadow has no ShadowComponent, so this system never processes it as an owner.
  engine.addEntity(shadow);
  return shadow;
 }
}
