/*
 * Component with a timer, a removal flag, a flower entity, a damage value and an obstacle name.
 * reset sets the name to HOA_PHUT_KHOI_DOC and clears the flower and the flag.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;

public class SmockerComponent extends Component implements Pool.Poolable {
	public float time = 0;
	public boolean readyRemove = false;
	public Entity flower;
	public int dam;
	public TypeEnum.ObstacleName name;

	@Override
	public void reset() {
		name = TypeEnum.ObstacleName.HOA_PHUT_KHOI_DOC;
		flower = null;
		readyRemove = false;
	}

}
