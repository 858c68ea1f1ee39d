/*
 * Runs a staged boss fight. The class is an iterating system over the boss entity, the generator
 * that builds that boss, and a listener for removed boss pieces. generate builds the boss sprite
 * and two hit pieces on its first call. When a piece is reported removed, remove raises one of the
 * flags kept on this system. Each frame processEntity reads those flags: checkEntityDestroy drops
 * stale references, losing piece3 spawns a center ghost, losing that ghost spawns two ghost pairs,
 * and losing both pairs ends the game.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.GhostBossComponent;
import com.rennovel.escaptaingun.component.GhostBossPieceComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.EnemyBulletParameter;
import com.rennovel.escaptaingun.param.ObstacleParam;
import com.rennovel.escaptaingun.param.ParticleParam;
import com.rennovel.escaptaingun.pool.SpriterPool;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.rennovel.escaptaingun.system.common.IteratingObserverSystem;
import com.rennovel.escaptaingun.system.common.RemovalSystem;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;
import com.rennovel.escaptaingun.weapon.EnemyWeapon;
import com.brashmonkey.spriter.Dimension;

public class GhostBossSystem extends IteratingObserverSystem implements RemovalSystem.RemoveObjectListener<GhostBossPieceComponent>,EnemyGeneration{
	/**
	 * Stage flags set by remove and read each frame by processEntity. Nothing in this class sets
	 * them back to false, so each stage transition happens at most once per system instance.
	 */
	public boolean piece3Destroyed = false;
	public boolean headDestroyed = false;
	public boolean ghostLeftDestroyed = false;
	public boolean ghostRightDestroyed = false;
	public boolean ghostCenterDestroyed = false;
	/**
	 * Guards that make spawnGhostCenter and spawnGhost run once; each is set on the first frame
	 * its matching destroyed flag is seen.
	 */
	public boolean spawnGhost = false;
	public boolean spawnGhostCenter = false;
	/**
	 * Count of generate calls; only the first call builds a boss, and later calls just increment
	 * it.
	 */
	public int turn = 0;
	PooledEngine pooledEngine;
	GameCamera camera;
	private EnemyWeapon weapon;
	private EnemyWeapon weaponGhost;
	GhostBulletSystem ghostBulletSystem;
	/**
	 * Seconds of shake left; updateShake resets it to 0.3 whenever piece3's health drops.
	 */
	float timeShake = 0;
	/**
	 * Last piece3 health seen by updateShake. createPiece seeds it to 1200 so the first hit
	 * registers as a drop.
	 */
	float healthPiece3current = 0;
	/**
	 * Current swing direction of the shake, flipped when the angle passes plus or minus 3.
	 */
	boolean shakeLeft;
	/**
	 * Timers for the final explosion sequence, accumulated only once both ghost pairs are gone.
	 */
	float timePostParticleBreak;
	float timeEnd;
	public GhostBossSystem(PooledEngine pooledEngine,GameCamera camera){
		super(Family.getFor(GhostBossComponent.class));
		this.pooledEngine = pooledEngine;
		this.camera = camera;
		weapon = new EnemyWeapon();
		weapon.typeWeapon = EnemyWeapon.EnemyWeaponType.SKULL;
		weapon.speed = 200;
		weapon.damage = 10;
		weaponGhost = new EnemyWeapon();
		weaponGhost.typeWeapon = EnemyWeapon.EnemyWeaponType.SKULL;
		weaponGhost.speed = 100;
		weaponGhost.damage = 10;
		// Looked up once here, so GhostBulletSystem must already be in the engine when this system
		// is built; Ashley's getSystem returns null otherwise.
		ghostBulletSystem = pooledEngine.getSystem(GhostBulletSystem.class);
		timeEnd = 0;
	}
	/**
	 * Per frame the order is end-game timers, reference cleanup, stage spawns, then part updates.
	 * After both pairs are gone, a particle burst is posted every frame once 0.5 s have passed,
	 * since that timer is never reset. At 2 s the boss is queued for removal and END_GAME is
	 * posted. Particle x spans the view minus a 100-unit margin on each side, e.g. camera x 400
	 * and width 800 give 100 to 700; y spans from the view centre to 100 below its top.
	 */
	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		//--------Kết thúc game
		if(ghostLeftDestroyed && ghostRightDestroyed){			
			timePostParticleBreak+=deltaTime;
			timeEnd+=deltaTime;
			if(timePostParticleBreak>=0.5f){
				ParticleParam particleParam = ParticleParam.getInstance();
				particleParam.particle =GameAsset.ParticleName.BIG_DESTROY;
				particleParam.type = ParticleParam.Type.PARTICLE;
				particleParam.x = MathUtils.random(camera.position.x-camera.viewportWidth/2+100, camera.position.x+camera.viewportWidth/2-100);
				particleParam.y = MathUtils.random(camera.position.y, camera.position.y+camera.viewportHeight/2-100);
				post(particleParam);
			}
			if(timeEnd>=2){
				timeEnd = 0;
				entity.add(pooledEngine.createComponent(RemovalComponent.class));
				post(GameEvent.END_GAME);
			}
				
		}
		GhostBossComponent ghostBossComponent = entity.getComponent(GhostBossComponent.class);
		TransformComponent boss = entity.getComponent(TransformComponent.class);
		// Clears references to removed pieces and queues their partners for removal before
		// anything below reads them, so the update methods see null and skip.
		checkEntityDestroy(ghostBossComponent);
		// First frame after piece3 is removed: a burst 100 units above the boss, the boss sprite
		// switched from animation 1 (set in generate) to 0, and the center ghost created. The
		// guard flag is set first so this block never repeats.
		if(piece3Destroyed && !spawnGhostCenter){
			ParticleParam particleParam = ParticleParam.getInstance();
			particleParam.particle =GameAsset.ParticleName.BIG_DESTROY;
			particleParam.type = ParticleParam.Type.PARTICLE;
			particleParam.x = boss.pos.x;
			particleParam.y = boss.pos.y+100;
			post(particleParam);
			SpriterComponent spriterComp = entity.getComponent(SpriterComponent.class);
			spriterComp.shape.setAnimation(0);
			spawnGhostCenter  = true;
			spawnGhostCenter(entity);
		}
		// Same pattern one stage later: the center ghost's removal spawns the four side ghosts
		// once.
		if(ghostCenterDestroyed && !spawnGhost){
			ParticleParam particleParam = ParticleParam.getInstance();
			particleParam.particle =GameAsset.ParticleName.BIG_DESTROY;
			particleParam.type = ParticleParam.Type.PARTICLE;
			particleParam.x = boss.pos.x;
			particleParam.y = boss.pos.y+100;
			post(particleParam);
			spawnGhost = true;
			spawnGhost(entity);
		}
		//----------UPDATE
		if(!headDestroyed)updateHead(ghostBossComponent.head,deltaTime);
		if(!piece3Destroyed)updateShake(entity, ghostBossComponent.piece3, deltaTime);
		if(!ghostCenterDestroyed)updateGhostCenter(ghostBossComponent.ghostCenter,deltaTime);
		// The ghost state machine runs only after the side ghosts exist and until both pairs are
		// gone. APPEAR lasts one frame and MOVE_START lasts 2 s; after that, SEPARATE for 3.5 s
		// and ATTACK for 2 s alternate in a 5.5 s loop.
		if((!ghostLeftDestroyed || !ghostRightDestroyed) && spawnGhost){
				ghostBossComponent.timeState+=deltaTime;
				switch (ghostBossComponent.state) {
				case APPEAR:
					ghostBossComponent.timeState = 0;
					ghostBossComponent.state = GhostBossComponent.GhostBossState.MOVE_START;
					break;
				case MOVE_START:
					if(ghostBossComponent.timeState>=2f){
						ghostBossComponent.timeState = 0;
						ghostBossComponent.state = GhostBossComponent.GhostBossState.SEPARATE;
					}
					break;
				case ATTACK:
					if(ghostBossComponent.timeState>=2f){
						ghostBossComponent.timeState = 0;
						ghostBossComponent.state = GhostBossComponent.GhostBossState.SEPARATE;
					}
					ghostBossComponent.timeAttackDelta+=deltaTime;
					// Raises a one-frame attack pulse every 0.5 s, about four per ATTACK phase;
					// updateGhost clears it after use.
					if(ghostBossComponent.timeAttackDelta>=0.5f){
						ghostBossComponent.ghostAttack = true;
						ghostBossComponent.timeAttackDelta = 0;
					}
					break;
				case SEPARATE:
					if(ghostBossComponent.timeState>=3.5f){
						ghostBossComponent.timeState = 0;
						ghostBossComponent.state = GhostBossComponent.GhostBossState.ATTACK;
						// Reset so the first pulse comes 0.5 s into ATTACK instead of carrying
						// time over from an earlier phase.
						ghostBossComponent.timeAttackDelta = 0;
					}
					break;
				default:
					break;
				}
				updateGhost(ghostBossComponent,deltaTime);
		}
			
	}
	/**
	 * Rocks the boss sprite for 0.3 s after each hit on piece3. A hit is any health below the last
	 * value seen, and it restarts the timer. While the timer runs, the angle moves 50 per second
	 * toward plus or minus 3 and reverses there; at 60 fps that is about 0.83 a frame, so a swing
	 * from 0 takes about four frames. The sound is requested on every frame of the shake. When
	 * time runs out the angle snaps back to 0.
	 */
	private void updateShake(Entity boss,Entity piece3,float deltaTime){
		if(boss == null || piece3 == null)return;
		SpriterComponent bossSpriterComp = boss.getComponent(SpriterComponent.class);
		ObstacleComponent piece3ObsComp = piece3.getComponent(ObstacleComponent.class);
		if(piece3ObsComp.health<healthPiece3current){
			timeShake = 0.3f;
			healthPiece3current = piece3ObsComp.health;
		}
		if(timeShake>0){
			SoundManager.getInstance().play(GameAsset.SoundName.COFFIN);
			timeShake -=deltaTime;
			if(shakeLeft){
				if(bossSpriterComp.shape.getAngle()>-3){
					bossSpriterComp.shape.setAngle(bossSpriterComp.shape.getAngle()-50*deltaTime);
				}else shakeLeft = false;
				
			}else{ 
				if(bossSpriterComp.shape.getAngle()<3){
					bossSpriterComp.shape.setAngle(bossSpriterComp.shape.getAngle()+50*deltaTime);
				}else shakeLeft = true;
			}
		}else {
			bossSpriterComp.shape.setAngle(0);
		}
	}
	
	
	/**
	 * Alternates the center ghost between two frames on its own timers. Entering frame 1 opens a
	 * 1.5 s firing window with a volley every 0.3 s, about five volleys. Entering frame 0 starts a
	 * 3.5 s pause.
	 */
	private void updateGhostCenter(Entity ghostCenter,float deltaTime){
		if(ghostCenter != null){
			ObstacleComponent obsCom = ghostCenter.getComponent(ObstacleComponent.class);
			GhostBossPieceComponent gsComp = ghostCenter.getComponent(GhostBossPieceComponent.class);
			TransformComponent trans = ghostCenter.getComponent(TransformComponent.class);
			gsComp.timeAnim+=deltaTime;
			if(gsComp.timeAnim>=gsComp.timeNextAnim){
				gsComp.timeAnim = 0;
				if(gsComp.indexFrame==0){
					gsComp.indexFrame = 1;
					obsCom.avoidBullet = false;
					gsComp.timeNextAnim = 1.5f;
					gsComp.timeAttack = 0;
				}
				else {
					gsComp.indexFrame = 0;
					obsCom.avoidBullet = false;
					gsComp.timeNextAnim = 3.5f;
				}
			}
			if(gsComp.indexFrame==1){
				gsComp.timeAttack+=deltaTime;
				if(gsComp.timeAttack>=0.3f){
					gsComp.timeAttack = 0;
					ghostCenterAttack(trans);
				}
					
			}
		}
	}
	/**
	 * Fires three skull bullets from 10 left of and 50 below the ghost. Each is aimed at a random
	 * angle in one of three overlapping 60-degree arcs centred on 225, 270 and 315 degrees:
	 * down-left, straight down and down-right. The one shared parameter object is changed between
	 * posts, so each post must take its values before the next change.
	 */
	private void ghostCenterAttack(TransformComponent trans){
		EnemyBulletParameter bulletPara =EnemyBulletParameter.getInstance();
		bulletPara.weapon = weapon;
		bulletPara.setPosition(trans.pos.x-10, trans.pos.y-50, trans.pos.z-0.1f);
		bulletPara.speedDirect.set(0, -1).setAngle(MathUtils.random(195, 255)).nor();
		post(bulletPara);
		bulletPara.speedDirect.set(0, -1).setAngle(MathUtils.random(240, 300)).nor();
		post(bulletPara);
		bulletPara.speedDirect.set(0, -1).setAngle(MathUtils.random(285, 345)).nor();
		post(bulletPara);

	}
	/**
	 * Builds the center ghost at the boss's current position plus offsetGhostLeft;
	 * createGhostPiece gives it 2000 health and animation 1.
	 */
	private void spawnGhostCenter(Entity boss){
		GhostBossComponent ghostBossComponent = boss.getComponent(GhostBossComponent.class);
		TransformComponent bossTransComp = boss.getComponent(TransformComponent.class);
		ghostBossComponent.ghostCenter = createGhostPiece(GhostBossPieceComponent.GBTypePiece.GHOST_CENTER, bossTransComp, ghostBossComponent.offsetGhostLeft);
	}
	/**
	 * Drives both ghost pairs from the boss state. A pair is updated only while both of its
	 * references are set, and checkEntityDestroy nulls both once either ghost is removed. In
	 * SEPARATE the two ghosts of a pair move 50 apart in opposite directions for the first 1.75 s
	 * and swap for the second, so the two legs roughly cancel; avoidBullet is set during this
	 * phase. ghostAttack is cleared at the end, so each pulse is used in at most one frame.
	 */
	private void updateGhost(GhostBossComponent ghostBossComponent,float deltaTime){
		////--------------GHOST----------------------------
		boolean ghostRightExist= true;
		if(ghostBossComponent.ghostRight1==null || ghostBossComponent.ghostRight2 == null)ghostRightExist=false;
		boolean ghostLeftExist = true;
		if(ghostBossComponent.ghostLeft1==null || ghostBossComponent.ghostLeft2 == null)ghostLeftExist=false;
		if(ghostRightExist){
			ObstacleComponent obsCom1 = ghostBossComponent.ghostRight1.getComponent(ObstacleComponent.class);
			ObstacleComponent obsCom2 = ghostBossComponent.ghostRight2.getComponent(ObstacleComponent.class);
			MovementComponent mvCom1 = ghostBossComponent.ghostRight1.getComponent(MovementComponent.class);
			MovementComponent mvCom2 = ghostBossComponent.ghostRight2.getComponent(MovementComponent.class);
			TransformComponent trans1 = ghostBossComponent.ghostRight1.getComponent(TransformComponent.class);
			TransformComponent trans2 = ghostBossComponent.ghostRight2.getComponent(TransformComponent.class);
			DrawableComponent draw1 = ghostBossComponent.ghostRight1.getComponent(DrawableComponent.class);
			DrawableComponent draw2 = ghostBossComponent.ghostRight2.getComponent(DrawableComponent.class);
			GhostBossPieceComponent ghs1 = ghostBossComponent.ghostRight1.getComponent(GhostBossPieceComponent.class);
			GhostBossPieceComponent ghs2 = ghostBossComponent.ghostRight2.getComponent(GhostBossPieceComponent.class);
			//---alpha
			draw1.color.a = 0.5f;
			draw2.color.a = 0.5f;
			if(ghostBossComponent.state == GhostBossComponent.GhostBossState.APPEAR){
				mvCom1.veloc.set(0, 0);
				mvCom2.veloc.set(0, 0);
				obsCom1.avoidBullet = false;
				obsCom2.avoidBullet = false;
			}else if(ghostBossComponent.state == GhostBossComponent.GhostBossState.MOVE_START){
				obsCom1.avoidBullet = false;
				obsCom2.avoidBullet = false;
				mvCom1.veloc.set(ghs1.tranformStart.x-trans1.pos.x,ghs1.tranformStart.y-trans1.pos.y).nor().scl(100);
				mvCom2.veloc.set(ghs1.tranformStart.x-trans1.pos.x,ghs1.tranformStart.y-trans1.pos.y).nor().scl(100);
			}else if(ghostBossComponent.state == GhostBossComponent.GhostBossState.SEPARATE){
				if(ghostBossComponent.timeState<3.5f/2){
					mvCom1.veloc.set(50,0);
					mvCom2.veloc.set(-50,0);
				}else{
					mvCom1.veloc.set(-50,0);
					mvCom2.veloc.set(50,0);
				}
				obsCom1.avoidBullet = true;
				obsCom2.avoidBullet = true;
			}else{
				obsCom1.avoidBullet = false;
				obsCom2.avoidBullet = false;
				mvCom1.veloc.set(0,0);
				mvCom2.veloc.set(0,0);
				// Snapping to tranformStart every frame removes any drift left from the SEPARATE
				// legs. Only the first ghost of the pair is used as the bullet source.
				trans1.pos.set(ghs1.tranformStart);
				trans2.pos.set(ghs2.tranformStart);
				if(ghostBossComponent.ghostAttack)attackGhost(trans1);
			}
		}
		if(ghostLeftExist){
			ObstacleComponent obsCom1 = ghostBossComponent.ghostLeft1.getComponent(ObstacleComponent.class);
			ObstacleComponent obsCom2 = ghostBossComponent.ghostLeft2.getComponent(ObstacleComponent.class);
			MovementComponent mvCom1 = ghostBossComponent.ghostLeft1.getComponent(MovementComponent.class);
			MovementComponent mvCom2 = ghostBossComponent.ghostLeft2.getComponent(MovementComponent.class);
			TransformComponent trans1 = ghostBossComponent.ghostLeft1.getComponent(TransformComponent.class);
			TransformComponent trans2 = ghostBossComponent.ghostLeft2.getComponent(TransformComponent.class);
			DrawableComponent draw1 = ghostBossComponent.ghostLeft1.getComponent(DrawableComponent.class);
			DrawableComponent draw2 = ghostBossComponent.ghostLeft2.getComponent(DrawableComponent.class);
			GhostBossPieceComponent ghs1 = ghostBossComponent.ghostLeft1.getComponent(GhostBossPieceComponent.class);
			GhostBossPieceComponent ghs2 = ghostBossComponent.ghostLeft2.getComponent(GhostBossPieceComponent.class);
			//---alpha
			draw1.color.a = 0.5f;
			draw2.color.a = 0.5f;
			if(ghostBossComponent.state == GhostBossComponent.GhostBossState.APPEAR){
				mvCom1.veloc.set(0, 0);
				mvCom2.veloc.set(0, 0);
				obsCom1.avoidBullet = false;
				obsCom2.avoidBullet = false;
				if(ghostBossComponent.ghostAttack)attackGhost(trans1);
			}else if(ghostBossComponent.state == GhostBossComponent.GhostBossState.MOVE_START){
				obsCom1.avoidBullet = false;
				obsCom2.avoidBullet = false;
				mvCom1.veloc.set(ghs1.tranformStart.x-trans1.pos.x,ghs1.tranformStart.y-trans1.pos.y).nor().scl(100);
				mvCom2.veloc.set(ghs1.tranformStart.x-trans1.pos.x,ghs1.tranformStart.y-trans1.pos.y).nor().scl(100);
			}else if(ghostBossComponent.state == GhostBossComponent.GhostBossState.SEPARATE){
				if(ghostBossComponent.timeState<3.5f/2){
					mvCom1.veloc.set(50,0);
					mvCom2.veloc.set(-50,0);
				}else{
					mvCom1.veloc.set(-50,0);
					mvCom2.veloc.set(50,0);
				}
				obsCom1.avoidBullet = true;
				obsCom2.avoidBullet = true;
			}else{
				obsCom1.avoidBullet = false;
				obsCom2.avoidBullet = false;
				mvCom1.veloc.set(0,0);
				mvCom2.veloc.set(0,0);
				trans1.pos.set(ghs1.tranformStart);
				trans2.pos.set(ghs2.tranformStart);
				if(ghostBossComponent.ghostAttack)attackGhost(trans1);
			}
		}
		ghostBossComponent.ghostAttack = false;
	}
	/**
	 * Asks GhostBulletSystem for two bullets at the given spot, with z lowered by 0.1.
	 */
	private void attackGhost(TransformComponent trans){
		for(int i=0;i<2;i++){
			ghostBulletSystem.generate(trans.pos.x, trans.pos.y, trans.pos.z-0.1f, false);
		}
	}
	/**
	 * Same two-frame cycle as the center ghost but slower, and it toggles avoidBullet. Frame 1
	 * lasts 4 s with avoidBullet off and fires every 1.2 s, giving volleys at 1.2, 2.4 and 3.6 s.
	 * Frame 0 then lasts 2 s with avoidBullet on. The gsComp check skips a head entity that has no
	 * piece component.
	 */
	private void updateHead(Entity headEntity,float deltaTime){
		if(headEntity != null){
			ObstacleComponent obsCom = headEntity.getComponent(ObstacleComponent.class);
			GhostBossPieceComponent gsComp = headEntity.getComponent(GhostBossPieceComponent.class);
			TransformComponent trans = headEntity.getComponent(TransformComponent.class);
			if(gsComp!=null){
				gsComp.timeAnim+=deltaTime;
				if(gsComp.timeAnim>=gsComp.timeNextAnim){
					gsComp.timeAnim = 0;
					if(gsComp.indexFrame==0){
						gsComp.indexFrame = 1;
						obsCom.avoidBullet = false;
						gsComp.timeNextAnim = 4;
						gsComp.timeAttack = 0;
					}
					else {
						gsComp.indexFrame = 0;
						obsCom.avoidBullet = true;
						gsComp.timeNextAnim = 2;
					}
				}
				if(gsComp.indexFrame==1){
					gsComp.timeAttack+=deltaTime;
					if(gsComp.timeAttack>=1.2f){
						gsComp.timeAttack = 0;
						headAttack(trans);
					}
						
				}
			}
		}
	}

	/**
	 * Three bullets from the head's position: straight down and the two 45-degree down diagonals,
	 * since (±1,-1) normalised is about (±0.71,-0.71).
	 */
	private void headAttack(TransformComponent trans){
		EnemyBulletParameter bulletPara =EnemyBulletParameter.getInstance();
		bulletPara.weapon = weapon;
		bulletPara.setPosition(trans.pos);
		bulletPara.speedDirect.set(0, -1).nor();
		post(bulletPara);
		bulletPara.speedDirect.set(-1, -1).nor();
		post(bulletPara);
		bulletPara.speedDirect.set(1, -1).nor();
		post(bulletPara);
	}
	/**
	 * Creates the left pair with offsetGhostLeft and the right pair with offsetGhostRight. Both
	 * ghosts of a pair get the same start point, and all four appear 100 above the boss.
	 */
	private void spawnGhost(Entity boss){
		GhostBossComponent ghostBossComponent = boss.getComponent(GhostBossComponent.class);
		TransformComponent bossTransComp = boss.getComponent(TransformComponent.class);
		ghostBossComponent.ghostLeft1 = createGhostPiece(GhostBossPieceComponent.GBTypePiece.GHOST_LEFT1, bossTransComp, ghostBossComponent.offsetGhostLeft);
		ghostBossComponent.ghostLeft2 = createGhostPiece(GhostBossPieceComponent.GBTypePiece.GHOST_LEFT2, bossTransComp, ghostBossComponent.offsetGhostLeft);
		ghostBossComponent.ghostRight1 = createGhostPiece(GhostBossPieceComponent.GBTypePiece.GHOST_RIGHT1, bossTransComp, ghostBossComponent.offsetGhostRight);
		ghostBossComponent.ghostRight2 = createGhostPiece(GhostBossPieceComponent.GBTypePiece.GHOST_RIGHT2, bossTransComp, ghostBossComponent.offsetGhostRight);

	}
	/**
	 * Turns the flags from remove into reference cleanup. Losing piece3 also queues the head for
	 * removal, and losing either ghost of a pair queues the other. RemovalComponent is added only
	 * when absent, so a piece already queued does not get a second one. Each reference is nulled
	 * so later frames skip it.
	 */
	private void checkEntityDestroy(GhostBossComponent ghostBossComponent){
		if(piece3Destroyed){
			if(ghostBossComponent.piece3!=null)ghostBossComponent.piece3 = null;
			if(ghostBossComponent.head!=null){
				RemovalComponent remov = ghostBossComponent.head.getComponent(RemovalComponent.class);
				if(remov==null){
					ghostBossComponent.head.add(pooledEngine.createComponent(RemovalComponent.class));
				}
				ghostBossComponent.head = null;
			}
		}
		if(ghostCenterDestroyed){
			if(ghostBossComponent.ghostCenter!=null)ghostBossComponent.ghostCenter = null;
		}
		if(ghostLeftDestroyed){
			if(ghostBossComponent.ghostLeft1!=null){
				RemovalComponent remov = ghostBossComponent.ghostLeft1.getComponent(RemovalComponent.class);
				if(remov==null){
					ghostBossComponent.ghostLeft1.add(pooledEngine.createComponent(RemovalComponent.class));
				}
				ghostBossComponent.ghostLeft1 = null;
			}
			if(ghostBossComponent.ghostLeft2!=null){
				RemovalComponent remov = ghostBossComponent.ghostLeft2.getComponent(RemovalComponent.class);
				if(remov==null){
					ghostBossComponent.ghostLeft2.add(pooledEngine.createComponent(RemovalComponent.class));
				}
				ghostBossComponent.ghostLeft2 = null;
			}
		}
		if(ghostRightDestroyed){
			if(ghostBossComponent.ghostRight1!=null){
				RemovalComponent remov = ghostBossComponent.ghostRight1.getComponent(RemovalComponent.class);
				if(remov==null){
					ghostBossComponent.ghostRight1.add(pooledEngine.createComponent(RemovalComponent.class));
				}
				ghostBossComponent.ghostRight1 = null;
			}
			if(ghostBossComponent.ghostRight2!=null){
				RemovalComponent remov = ghostBossComponent.ghostRight2.getComponent(RemovalComponent.class);
				if(remov==null){
					ghostBossComponent.ghostRight2.add(pooledEngine.createComponent(RemovalComponent.class));
				}
				ghostBossComponent.ghostRight2 = null;
			}
		}
	}
	/**
	 * Builds the boss only on the first call. It stops the camera's chase and places the boss
	 * sprite at the camera's x, one sixth of the view height above its centre (80 units for a
	 * 480-high view). It then adds the piece3 and head hit pieces at the component's offsets.
	 */
	@Override
	public void generate(ObstacleParam obsPara) {
		turn++;
		if(turn<=1){
			//ĐÓng cứng màn hình
			camera.chaseVelocity.set(0,0);
			Entity entity = pooledEngine.createEntity();
			final BoundComponent boundCom= pooledEngine.createComponent(BoundComponent.class);
			DrawableComponent drawCom = pooledEngine.createComponent(DrawableComponent.class);
			TransformComponent transform= pooledEngine.createComponent(TransformComponent.class);
			SpriterComponent spriterComp= pooledEngine.createComponent(SpriterComponent.class);
			GhostBossComponent ghostBossComp = pooledEngine.createComponent(GhostBossComponent.class);
			spriterComp.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
			spriterComp.shape = SpriterPool.getInstance().get(GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).data.getEntity("Quantai"));
			spriterComp.shape.setAnimation(1);
			spriterComp.shape.speed = 30;
			spriterComp.shape.setScale(1);
			spriterComp.shape.setTime(0);
			// The bound is the sprite's bounding box at its current scale, offset by half its size
			// so it is centred on the position.
			Dimension dim = spriterComp.shape.getBoundingRectangle(null).size;
			boundCom.rectangle.width = dim.width * spriterComp.shape.getScale();
			boundCom.rectangle.height = dim.height * spriterComp.shape.getScale();
			boundCom.offset.x = -boundCom.rectangle.width/2;
			boundCom.offset.y = -boundCom.rectangle.height/2;
			transform.scale.set(1,1);
			
			transform.pos.set(camera.position.x, camera.position.y+camera.viewportHeight/6, 0);
			entity.add(boundCom);
			entity.add(drawCom);
			entity.add(spriterComp);
			entity.add(transform);
			entity.add(ghostBossComp);
			pooledEngine.addEntity(entity);
			ghostBossComp.piece3 = createPiece(GhostBossPieceComponent.GBTypePiece.PIECE3,transform, ghostBossComp.offsetPiece3);
			ghostBossComp.head = createPiece(GhostBossPieceComponent.GBTypePiece.HEAD,transform, ghostBossComp.offsetHead);

		}
	}
	/**
	 * Builds a ghost entity from the Bossma sprite. The center ghost gets 2000 health and
	 * animation 1; every other type gets 1500 health and animation 0; all are half transparent.
	 * Its z sits 0.5 below the boss's. It carries a MovementComponent so updateGhost can steer it
	 * through velocity.
	 */
	Entity createGhostPiece(GhostBossPieceComponent.GBTypePiece pieceType,TransformComponent transParent,Vector2 offsetPos){
		Entity entity = pooledEngine.createEntity();
		final BoundComponent boundCom= pooledEngine.createComponent(BoundComponent.class);
		DrawableComponent drawCom = pooledEngine.createComponent(DrawableComponent.class);
		TransformComponent transform= pooledEngine.createComponent(TransformComponent.class);
		SpriterComponent spriterComp= pooledEngine.createComponent(SpriterComponent.class);
		ObstacleComponent obstacleComp = pooledEngine.createComponent(ObstacleComponent.class);
		GhostBossPieceComponent ghostPieceComp = pooledEngine.createComponent(GhostBossPieceComponent.class);
		MovementComponent mvCom = pooledEngine.createComponent(MovementComponent.class);
		spriterComp.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
		spriterComp.shape = SpriterPool.getInstance().get(GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).data.getEntity("Bossma"));
		if(pieceType == GhostBossPieceComponent.GBTypePiece.GHOST_CENTER){
			obstacleComp.health = 2000;
			drawCom.color.a = 0.5f;
			ghostPieceComp.type = pieceType;
			spriterComp.shape.setAnimation(1);
		}else{
			obstacleComp.health = 1500;
			drawCom.color.a = 0.5f;
			ghostPieceComp.type = pieceType;
			spriterComp.shape.setAnimation(0);
		}
		spriterComp.shape.speed = 30;
		spriterComp.shape.setScale(1);
		spriterComp.shape.setTime(0);
		transform.scale.set(1,1);
		Dimension dim = spriterComp.shape.getBoundingRectangle(null).size;
		boundCom.rectangle.width = dim.width * spriterComp.shape.getScale();
		boundCom.rectangle.height = dim.height * spriterComp.shape.getScale();
		boundCom.offset.x = -boundCom.rectangle.width/2;
		boundCom.offset.y = -boundCom.rectangle.height/2;
		// The target position is kept as the start point; the piece itself appears above the boss
		transform.pos.set(transParent.pos.x+offsetPos.x,transParent.pos.y+offsetPos.y, transParent.pos.z-0.5f);
		ghostPieceComp.tranformStart.set(transform.pos);
		transform.pos.set(transParent.pos.x,transParent.pos.y+100, transParent.pos.z-0.5f);
		entity.add(boundCom);
		entity.add(drawCom);
		entity.add(transform);
		entity.add(spriterComp);
		entity.add(obstacleComp);
		entity.add(ghostPieceComp);
		entity.add(mvCom);
		pooledEngine.addEntity(entity);
		return entity;
	}
	/**
	 * Builds a hit piece with no sprite: a fixed 100 by 100 bound, centred horizontally by the -50
	 * x offset, at the parent position plus the offset. piece3 gets 1200 health and seeds
	 * healthPiece3current to match. The head gets 1000 health and starts with avoidBullet set.
	 */
	Entity createPiece(GhostBossPieceComponent.GBTypePiece pieceType,TransformComponent transParent,Vector2 offsetPos){
		Entity entity = pooledEngine.createEntity();
		final BoundComponent boundCom= pooledEngine.createComponent(BoundComponent.class);
		DrawableComponent drawCom = pooledEngine.createComponent(DrawableComponent.class);
		TransformComponent transform= pooledEngine.createComponent(TransformComponent.class);
		ObstacleComponent obstacleComp = pooledEngine.createComponent(ObstacleComponent.class);
		GhostBossPieceComponent pieceComp = pooledEngine.createComponent(GhostBossPieceComponent.class);
		pieceComp.type = pieceType;
		switch (pieceType) {
		case PIECE3:
			obstacleComp.health = 1200;
			healthPiece3current = 1200;
			break;
		case HEAD:
			obstacleComp.avoidBullet = true;
			obstacleComp.health = 1000;
			break;
		default:
			break;
		}
		boundCom.rectangle.width = 100;
		boundCom.rectangle.height = 100;
		boundCom.offset.x = -50;
		transform.pos.set(transParent.pos.x+offsetPos.x,transParent.pos.y+offsetPos.y, transParent.pos.z);
		pieceComp.tranformStart.set(transform.pos);
		entity.add(boundCom);
		entity.add(drawCom);
		entity.add(transform);
		entity.add(obstacleComp);
		entity.add(pieceComp);
		pooledEngine.addEntity(entity);
		return entity;
	}
	/**
	 * Obstacle names this generator answers to, built as a new Array on each call.
	 */
	@Override
	public Array<TypeEnum.ObstacleName> fetchNames() {
		Array<TypeEnum.ObstacleName> names = new Array<TypeEnum.ObstacleName>();
		names.addAll(new TypeEnum.ObstacleName[] {
				TypeEnum.ObstacleName.BOSS_QUAN_TAI
			});
		return names;
	}
	/**
	 * Only records flags; the follow-up happens in processEntity. Removing either ghost of a pair
	 * marks that whole side destroyed. HEAD falls into the default branch and sets nothing.
	 */
	@Override
	public void remove(Entity entity) {
		GhostBossPieceComponent pieceComp = entity.getComponent(GhostBossPieceComponent.class);
		switch (pieceComp.type) {
			case PIECE3:
				piece3Destroyed = true;
				break;
			case GHOST_LEFT1:
			case GHOST_LEFT2:
				ghostLeftDestroyed = true;
				break;
			case GHOST_RIGHT1:
			case GHOST_RIGHT2:
				ghostRightDestroyed = true;
				break;
			case GHOST_CENTER:
				ghostCenterDestroyed = true;
				break;
			default:
				break;
		}
		
	}
	/**
	 * The component class this removal listener reports on.
	 */
	@Override
	public Class<GhostBossPieceComponent> getType() {
		return GhostBossPieceComponent.class;
	}
}
