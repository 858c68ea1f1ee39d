/*
 * Registers with the engine only the enemy systems the current level needs. It gathers every
 * obstacle name the level info lists (plain obstacles, the boss, team formations and mini-boss
 * formations) into one set. It then maps each name to one or more systems and adds them to the
 * pooled engine. Every system except DraculaBatSystem is given the camera, and names without a
 * case add nothing.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.loadData.InfoLV;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;

import java.util.HashSet;

public class EnemyBuilder {
    /**
     * All the work happens in the constructor: building the object is what registers the systems.
     * It reads GameData.instance.infoLV, so that level info must already be loaded.
     */
    public EnemyBuilder(GamePooledEngine pooledEngine, GameCamera cam) {
        // A set, so a name that appears in several lists, such as the same zombie in OBSTACLE and
        // in a FORM_TEAM entry, reaches the switch only once.
        HashSet<TypeEnum.ObstacleName> names = new HashSet<>();
        for (InfoLV.InfoObstacle io : GameData.instance.infoLV.OBSTACLE) {
            names.add(io.name);
        }
        // The boss name is added even if OBSTACLE does not list it, so a boss-only name still
        // reaches its case below.
        names.add(GameData.instance.infoLV.BOSS_NAME);
        for (InfoLV.FormTeam ft : GameData.instance.infoLV.FORM_TEAM) {
            names.add(ft.nameObstacle);
        }
        for (InfoLV.FormMiniBoss fmb : GameData.instance.infoLV.FORM_MINIBOSS) {
            names.add(fmb.name);
        }

        // HashSet iteration order is unspecified, so systems are added in hash order rather than
        // in the order the level lists them.
        for ( TypeEnum.ObstacleName name : names) {
            switch (name) {
                case ZB_DI:
                case ZB_DI_TUYET:
                case ZB_DI_RUNG:
                case ZB_DI_NUI_LUA:
                case ZB_DI_PTN:
                case HOA_NHA_DAN:
                case ZB_DUNG_NEM:
                case ZB_NEM_3_HUONG:
                case ZB_CHUI:
                case ZB_CHUI_TUYET:
                case ZB_CHUI_RUNG:
                case ZB_CHUI_LUA:
                case NAM:
                case TO_ZOMBIE:
                case ZB_CHUI_PTN:
                case ZB_CHAY_NGANG:
                case ZB_TAM:
                case ZB_TAM_NEM3:
                case ZB_CHUI_NUOC:
                case ZB_MAC_GIAP:
                    // Every zombie-type name lands here, so a level with several of them calls
                    // addSystem with a new ZombieSystem once per such name. TO_ZOMBIE is the only
                    // name in this group that also gets a BeeZombieSystem.
                    pooledEngine.addSystem(new ZombieSystem(pooledEngine, cam));
                    if (name == TypeEnum.ObstacleName.TO_ZOMBIE) {
                        pooledEngine.addSystem(new BeeZombieSystem(pooledEngine, cam));
                    }
                    break;
                case HOA_PHUT_KHOI_DOC:
                case HOA_PHUT_KHOI_TRAI:
                case HOA_PHUT_KHOI_PHAI:
                    pooledEngine.addSystem(new SmockerSystem(pooledEngine, cam));
                    break;
                case TUYET_NEM_RA:
                    pooledEngine.addSystem(new EnemySnowSystem(pooledEngine, cam));
                    break;
                case NATURE_ROI_TREN_TROI_XUONG:
                    pooledEngine.addSystem(new FireBallSystem(pooledEngine, cam));
                    break;
                case BOSS_HOUSE:
                    pooledEngine.addSystem(new BossBatSystem(pooledEngine, cam));
                    break;
                case BOSS_DRACULA:
                    pooledEngine.addSystem(new DraculaBatSystem(pooledEngine));
                    pooledEngine.addSystem(new DraculaSystem(pooledEngine, cam));
                    break;
                case BOSS_THROW_AXE:
                    pooledEngine.addSystem(new BossThrowAxeSystem(pooledEngine, cam));
                    break;
                case BOSS_LABOTARY:
                    pooledEngine.addSystem(new MotherZombieSystem(pooledEngine, cam));
                    pooledEngine.addSystem(new BabyZombieSystem(pooledEngine, cam));
                    break;
                case BOSS_DOOR:
                    pooledEngine.addSystem(new BossDoorSystem(pooledEngine, cam));
                    break;
                case BI_NGO_LAN:
                    pooledEngine.addSystem(new BingoLanSystem(pooledEngine, cam));
                    break;
                case BOSS_BI_NGO:
                    pooledEngine.addSystem(new BossPumpkinSystem(pooledEngine, cam));
                    pooledEngine.addSystem(new PumpkinBulletSystem(pooledEngine, cam));
                    break;
                case BOSS_XAC_UOP:
                    pooledEngine.addSystem(new ZombieMummySystem(pooledEngine, cam));
                    break;
                case MA_TROI:
                    pooledEngine.addSystem(new FlyGhostSystem(pooledEngine, cam));
                    break;
                case BOSS_QUAN_TAI:
                    pooledEngine.addSystem(new GhostBulletSystem(pooledEngine, cam));
                    pooledEngine.addSystem(new GhostBossSystem(pooledEngine, cam));
                    break;
                // Any name not listed above adds no system.
                default:
                    break;
            }
        }

    }
}
