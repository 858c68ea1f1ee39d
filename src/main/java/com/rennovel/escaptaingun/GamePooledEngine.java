/*
 * An Ashley PooledEngine that warms its storage up front and can be reset for reuse. Construction
 * raises the component pool sizes, grows the entity array by adding and removing 200 entities,
 * then creates and frees each component class as many times as data/components.txt lists, so later
 * createComponent calls find ready objects. Private engine fields and methods are reached by name
 * through reflection, so those names must match the Ashley library in use. refreshEngine empties
 * entities, systems and listeners while keeping the family containers themselves.
 */
package com.rennovel.escaptaingun;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.Method;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.rennovel.escaptaingun.component.GameComponent;

public class GamePooledEngine extends PooledEngine implements ProguardInterface {
	public GamePooledEngine(int entityPoolInitialSize, int entityPoolMaxSize, int componentPoolInitialSize, int componentPoolMaxSize){
		super(entityPoolInitialSize, entityPoolMaxSize, componentPoolInitialSize, componentPoolMaxSize);
		try {
			// Must run before the pre-fill so pools created there get the larger sizes; on failure
			// the trace is printed and the library sizes remain.
			ensureComponent();
		} catch (ReflectionException e1) {
			e1.printStackTrace();
		}
		// Adding then removing 200 entities leaves the entities array sized for 200 and gives
		// those entities back to the pooled engine.
		Array entities = MyClassReflection.getValue(Engine.class, "entities", this, Array.class);
		entities.ensureCapacity(200);
		for (int i = 0; i < 200; i++) {
			addEntity(createEntity());
		}
		removeAllEntities();

		// Names in the file are simple class names inside GameComponent's package; a name that
		// fails to resolve is skipped.
		String packageName = GameComponent.class.getPackage().getName();
		ComponentInfoBag componentInfoBag = ComponentInfoBag.fetch();
		Class componentClass = null;
		Array temp = new Array(500);
		Object object = MyClassReflection.getValue(PooledEngine.class,"componentPools",this,Object.class);
		// freeAll is reached by reflection and made accessible; it takes the filled array and
		// hands each component to its pool, and temp is emptied after each class so it can be
		// reused.
		Method method = MyClassReflection.getMethod(MyClassReflection.forName("com.badlogic.ashley.core.PooledEngine$ComponentPools"),"freeAll",Array.class);
		method.setAccessible(true);

		// Pre-fill the component pools with the counts listed in data/components.txt
		for (ComponentInfo info : componentInfoBag.components) {
			String classPath = packageName + "." + info.name;
			componentClass = MyClassReflection.forName(classPath);
			if(componentClass == null){continue;}
			for (int i = 0, total = info.number; i < total; i++) {
				temp.add(createComponent(componentClass));
			}
			try {
				method.invoke(object, temp);
			} catch (ReflectionException e) {
				e.printStackTrace();
			}
			temp.clear();
		}
		MyClassReflection.setValue(Engine.class,"componentOperationHandler",this,null);
	}

	/**
	 * Overwrites the initial (300) and maximum (1000) size the engine uses for component pools it
	 * creates later; pools already made keep their sizes.
	 */
	private void ensureComponent() throws ReflectionException {
		Field field = ClassReflection.getDeclaredField(PooledEngine.class,"componentPools");
		field.setAccessible(true);
		Object object = field.get(this);

		field = ClassReflection.getDeclaredField(ClassReflection.forName("com.badlogic.ashley.core.PooledEngine$ComponentPools"),"initialSize");
		field.setAccessible(true);
		field.set(object,300);

		field = ClassReflection.getDeclaredField(ClassReflection.forName("com.badlogic.ashley.core.PooledEngine$ComponentPools"),"maxSize");
		field.setAccessible(true);
		field.set(object,1000);
	}

	/**
	 * One entry of data/components.txt: a component's simple class name and how many to
	 * pre-create.
	 */
	static class ComponentInfo {
		String name;
		int number;
		public ComponentInfo() {
		}
	}

	static class ComponentInfoBag {
		Array<ComponentInfo> components;
		public ComponentInfoBag() {
		}
		/**
		 * Parses the file as JSON shaped like {components:[{name, number}, ...]}; the element type
		 * makes the parser build ComponentInfo items.
		 */
		public static ComponentInfoBag fetch() {
			Json json = new Json(JsonWriter.OutputType.json);
			json.setElementType(ComponentInfoBag.class, "components", ComponentInfo.class);
			FileHandle file = Gdx.files.internal("data/components.txt");
			return json.fromJson(ComponentInfoBag.class, file.readString());
		}
	}

	public void refreshEngine() throws ReflectionException {
		// Runs first, while listeners and systems are still registered.
		removeAllEntities();
		Field field = ClassReflection.getDeclaredField(Engine.class,"systems");
		field.setAccessible(true);
		Array<EntitySystem> systems = (Array<EntitySystem>) field.get(this);
		systems.ensureCapacity(100);
		// Systems are dropped from the list directly, so none is told it left the engine.
		systems.clear();

		field = ClassReflection.getDeclaredField(Engine.class,"systemsByClass");
		field.setAccessible(true);
		ObjectMap<Class<?>,EntitySystem> systemsByClass = (ObjectMap<Class<?>, EntitySystem>) field.get(this);
		systemsByClass.clear();
		systemsByClass.ensureCapacity(100);
		
		field = ClassReflection.getDeclaredField(Engine.class,"families");
		field.setAccessible(true);
		ObjectMap<Family, Array<Entity>> families = (ObjectMap<Family, Array<Entity>>) field.get(this);
		// Each family's entity list is emptied but kept, so ImmutableArray views already handed
		// out stay valid and read as empty.
		for (Array<Entity> item : families.values()) {
			item.clear();
			item.ensureCapacity(100);
		}
		families.ensureCapacity(100);
		
		field = ClassReflection.getDeclaredField(Engine.class,"immutableFamilies");
		field.setAccessible(true);
		ObjectMap<Family, ImmutableArray<Entity>> immutableFamilies = (ObjectMap<Family, ImmutableArray<Entity>>) field.get(this);
		immutableFamilies.ensureCapacity(100);
		
		field = ClassReflection.getDeclaredField(Engine.class,"listeners");
		field.setAccessible(true);
		Array<EntityListener> listeners = (Array<EntityListener>) field.get(this);
		listeners.clear();
		listeners.ensureCapacity(100);

	}
}
