/*
 * Contract for a system that spawns obstacles from an ObstacleParam and reports which obstacle
 * names it spawns.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.param.ObstacleParam;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;

public interface EnemyGeneration {
    public void generate(ObstacleParam oParam);
    public Array<TypeEnum.ObstacleName> fetchNames();
}
