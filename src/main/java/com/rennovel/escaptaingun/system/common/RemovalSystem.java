/*
 * Deletes every entity marked with RemovalComponent during update. Before each deletion it calls
 * the listeners registered for any component type the entity carries, so other code can react
 * before the entity leaves the engine.
 */
package com.rennovel.escaptaingun.system.common;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.component.RemovalComponent;

import java.util.HashMap;

public class RemovalSystem extends EntitySystem {
    public interface RemoveObjectListener<T extends Component> {
	public Class<T> getType();

	public void remove(Entity entity);
    }

    /**
     * Listeners are grouped by the component class given at registration; getType on the listener
     * is not consulted here.
     */
    HashMap<Class<Component>, Array<RemoveObjectListener>> listeners = new HashMap<>();

    private Engine engine;
    private ImmutableArray<Entity> entities;

    /**
     * A key snapshot rebuilt on each registration, so update can walk an array. It is null until
     * the first registration, which makes update skip listener calls.
     */
    Class<Component>[] cloneKeys;

    public RemovalSystem() {
	super();
    }

    public void removeListeners() {
	listeners.clear();
	cloneKeys = null;
    }

    public <T extends Component> void registerListener(Class<T> t, RemoveObjectListener listener) {
	// The same listener registered twice for a type is called twice, because Array keeps
	// duplicates.
	if (listeners.containsKey(t)) {
	    listeners.get(t).add(listener);
	} else {
	    Array<RemoveObjectListener> array = new Array<>();
	    array.add(listener);
	    listeners.put((Class<Component>) t, array);
	}

	cloneKeys = new Class[listeners.size()];
	listeners.keySet().toArray(cloneKeys);
    }

    @Override
    public void addedToEngine(Engine engine) {
	this.engine = engine;
	entities = engine.getEntitiesFor(Family.getFor(RemovalComponent.class));
    }

    @Override
    public void update(float deltaTime) {
	// Each pass takes the first marked entity and removes it from the engine. The loop ends only
	// when that removal drops it from the RemovalComponent family.
	while (entities.size() > 0) {
	    Entity entity = entities.first();

	    if (cloneKeys != null) {
		int size = cloneKeys.length;
		for (int i = 0; i < size; i++) {
		    Class<Component> type = cloneKeys[i];
		    Component component = entity.getComponent(type);
		    // An entity carrying several registered types triggers each type's listeners, in
		    // cloneKeys order.
		    if (component != null) {
			Array<RemoveObjectListener> array = listeners.get(type);
			int sizeA = array.size;
			for (int j =0; j< sizeA; j++) {
			    array.get(j).remove(entity);
			}
		    }
		}
	    }
	    engine.removeEntity(entity);
	}
    }
}
