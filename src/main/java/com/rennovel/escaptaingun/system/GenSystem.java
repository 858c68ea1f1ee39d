/*
 * Spawns obstacles, minibosses and a level boss ahead of a camera that scrolls upward. A spawn
 * cursor, posGenObstacle, climbs the map as update places wave obstacles, timed snow, fire and
 * background hazards, and team formations at set percentages of the map. Wave boundaries are
 * spaced by distanceWave, plus a fixed 200-unit gap for each miniboss wave. When a wave has
 * miniboss entries, the camera is halted near them and resumed once they are cleared. Spawns go
 * through postgenObstacle, which adds coins and hands the shared ObstacleParam to the
 * EnemyGeneration registered for that name.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.Items;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.loadData.InfoLV;
import com.rennovel.escaptaingun.param.ObstacleParam;
import com.rennovel.escaptaingun.sound.MyMusic;
import com.rennovel.escaptaingun.system.common.ObserverSystem;
import com.rennovel.escaptaingun.system.enemy.EnemyGeneration;
import com.rennovel.escaptaingun.system.enemy.ObstacleSystem;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;

import java.util.HashMap;

public class GenSystem extends ObserverSystem {

	/**
	 * Set to 20 by the constructor; it is the lead the cursor may have over the top of the view
	 * before a wave obstacle spawns, and it is also added to the wave-boundary and end-of-map
	 * tests.
	 */
	static float DISTANCE_OBSTACLE;
	/**
	 * Static, so one pool of Cell objects is shared by every GenSystem instance.
	 */
	final static Pool<Cell> cellPool = new Pool<Cell>(40) {

		@Override
		public Cell obtain() {
			// Pre-fill the pool on first use.
			if(!first) {
				first = true;
				// All 40 cells are created before any is freed, so they are distinct objects that
				// enter the pool together.
				Array<Cell> cells = new Array<Cell>();
				for (int i = 0; i < 40; i++) {
					Cell o = newObject();
					cells.add(o);
				}
				while (cells.size > 0) {
					free(cells.pop());
				}
			}
			return super.obtain();
		}

		boolean first = false;
		@Override
		protected Cell newObject() {
			return new Cell();
		}
	};




	/**
	 * Maps each obstacle name to the generator that builds it; a name registered twice keeps the
	 * later generator.
	 */
	HashMap<TypeEnum.ObstacleName, EnemyGeneration> generations = new HashMap<TypeEnum.ObstacleName, EnemyGeneration>();

	private boolean genBoss = false;
	int wave = 1;
	private boolean waveSnow = false;
	private boolean waveFire = false;
	private float timeSnow;
	private float timeFire;
	private float timeHazard;
	private float timeZBCROSS;
	private static final float DISTANCE_MINIBOSS = 200;
	/**
	 * Set by genMiniBoss and cleared by checkFinishMiniBoss; while set, ordinary wave spawning and
	 * the timed hazards pause.
	 */
	private boolean genminiboss;
	/**
	 * Height the camera must come within a quarter viewport of before it is halted for the
	 * miniboss.
	 */
	private float yGenMiniBoss;

	/**
	 * Miniboss names used to decide when the phase is cleared; emptied by loadObstacleName.
	 */
	private Array<TypeEnum.ObstacleName> miniboss = new Array<TypeEnum.ObstacleName>();

	GameCamera camera;
	ObstacleSystem obstacleSystem;
	ImmutableArray<Entity> obstacles;

	public GenSystem(GameCamera camera) {
		super();
		this.camera = camera;
		DISTANCE_OBSTACLE = 20;
		posGenHazard = new Vector2();
		cells = new Array<Cell>(25);

		posGenObstacle = new Vector2(0, 0);
		chaseVelocCamera = new Vector2();
		posGenEnemyStatic = new Vector2();
		obstacleNameinWave = new Array<TypeEnum.ObstacleName>(10);
		// Obtaining and freeing one cell triggers the pool's one-time pre-fill.
		Cell o = cellPool.obtain();
		cellPool.free(o);
		// GameData.instance.infoLV must already be set, because resetLV reads it.
		resetLV();

	}


	public GenSystem clearGenerations(){
		generations.clear();
		return this;
	}

	public GenSystem registerGeneration(EnemyGeneration eg){
		Array<TypeEnum.ObstacleName> names = eg.fetchNames();
		for (TypeEnum.ObstacleName name: names) {
			generations.put(name, eg);
		}
		return this;
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		this.obstacleSystem = engine.getSystem(ObstacleSystem.class);
		// Live view of entities with an ObstacleComponent; an empty view is how a cleared miniboss
		// phase and a finished map are detected.
		obstacles = engine.getEntitiesFor(Family.getFor(ObstacleComponent.class));
	}

	public static class Cell{
		int row;
		int col;
	}

	enum TypeForm {
		Rectangle, TriangleUp, TriangleDown, TriangleSimple, Circle, Arrow,
	}

	public void resetColRow(int sum) {
		// Example: sum 10 gives sqrt 3.16, so rowForm is 1 to 3; with rowForm 3, colForm is 3 or
		// 4.
		rowForm = MathUtils.random.nextInt((int) Math.sqrt(sum)) + 1;
		colForm = (sum / rowForm) + MathUtils.random.nextInt(2);
	}

	float maxRange;
	float minRange;
	int rowForm;
	int colForm;
	InfoLV infoLV;
	private int sumSizeMap;

	public void resetLV() {
		if (infoLV != null) {
			// The previous level's height is added before infoLV is replaced, so the new level
			// starts above it; on the first call infoLV is null and sumSizeMap stays 0.
			sumSizeMap += infoLV.SIZE_MAP;
		}

		infoLV = GameData.instance.infoLV;
		count = 0;
		posGenObstacle.y = camera.position.y + camera.viewportHeight / 2;
		genBoss = false;
		wave = 1;
		// Height of each ordinary wave: the map height less 200 per miniboss wave, split over the
		// remaining waves. Example: SIZE_MAP 3000, two miniboss waves, countWave 6 and none before
		// wave 1 give (3000 - 400) / 5 = 520.
		distanceWave = ((int)(infoLV.SIZE_MAP -getallWaveMiniBoss()*DISTANCE_MINIBOSS)/( infoLV.countWave-1 -getWaveMiniBoss()));
		waveSnow = false;
		waveFire=false;
		loadObstacleName();
	}

	Array<TypeEnum.ObstacleName> obstacleNameinWave;

	private void loadObstacleName() {
		// Appends every entry tagged with the current wave. The list is not cleared here, so names
		// from earlier waves stay eligible, and the snow and fire flags stay on until resetLV.
		for (int i = 0, size = infoLV.OBSTACLE.size; i < size; i++) {
			if (infoLV.OBSTACLE.get(i).sttWave == wave) {
				obstacleNameinWave.add(infoLV.OBSTACLE.get(i).name);
				if (infoLV.OBSTACLE.get(i).name.equals(TypeEnum.ObstacleName.TUYET_NEM_RA)) {
					waveSnow = true;
				}
				if (infoLV.OBSTACLE.get(i).name.equals(TypeEnum.ObstacleName.NATURE_ROI_TREN_TROI_XUONG)) {
					waveFire = true;
				}
			}
		}
		miniboss.clear();
	}

	Vector2 posGenObstacle;

	private void genObstacle(int i) {
		// ObstacleParam.param is one shared object, so it is reset and filled right before each
		// spawn.
		ObstacleParam obstacleParam = ObstacleParam.param.reset();
		obstacleParam.obstacleName = obstacleNameinWave.get(i);
		obstacleParam.position.set(posGenObstacle);
		// Crossing zombies ignore the cursor and start just past the left or right screen edge, a
		// sixth to five-twelfths of the viewport above the camera center.
		if (obstacleParam.obstacleName == TypeEnum.ObstacleName.ZB_CHAY_NGANG) {
			obstacleParam.position.set(
					(MathUtils.randomBoolean() ? camera.position.x - camera.viewportWidth / 2 - GameData.instance.infoEnemys.get(TypeEnum.ObstacleName.ZB_CHAY_NGANG).size
							: camera.position.x + camera.viewportWidth / 2 + GameData.instance.infoEnemys.get(TypeEnum.ObstacleName.ZB_CHAY_NGANG).size),
					camera.position.y + camera.viewportHeight / 6 + MathUtils.random(camera.viewportHeight / 4));
		}

		postgenObstacle(obstacleParam);

		// Names from checkStaticEnemy get a larger gap. Example: at LV 5 the cursor rises 100 to
		// 200 after one of them and 0 to 150 after any other.
		if(checkStaticEnemy(obstacleParam.obstacleName)){
			posGenObstacle.y += MathUtils.random(100, 250 - GameData.instance.infoLV.LV * 10);
		}else{
			posGenObstacle.y += MathUtils.random(0, 200 - GameData.instance.infoLV.LV * 10);
		}

		posGenObstacle.x = MathUtils.random(50, camera.viewportWidth - 50);

	}
	private int count;
	private int distanceWave;

	/**
	 * Counts miniboss waves before the current wave. A wave is counted each time sttWave differs
	 * from the last counted value, so entries of one wave must be adjacent to count once.
	 */
	private int getWaveMiniBoss() {
		int count = 0;
		int stt = 0;
		for (int i = 0; i < infoLV.FORM_MINIBOSS.size; i++) {
			if (infoLV.FORM_MINIBOSS.get(i).sttWave < wave) {
				if (stt != infoLV.FORM_MINIBOSS.get(i).sttWave) {
					count++;
					stt = infoLV.FORM_MINIBOSS.get(i).sttWave;
				}
			}
		}
		return count;
	}

	/**
	 * Same counting over all entries, giving the level's total number of miniboss waves.
	 */
	private int getallWaveMiniBoss() {
		int count = 0;
		int stt = 0;
		for (int i = 0; i < infoLV.FORM_MINIBOSS.size; i++) {
			if (stt != infoLV.FORM_MINIBOSS.get(i).sttWave) {
				count++;
				stt = infoLV.FORM_MINIBOSS.get(i).sttWave;
			}
		}
		return count;
	}

	private Vector2 posGenHazard;
	private Array<Cell> cells;
	private Vector2 chaseVelocCamera;
	Vector2 posGenEnemyStatic;

	@Override
	public void update(float deltaTime) {
		// Spawning runs only while the cursor is below the level end plus DISTANCE_OBSTACLE and
		// half a viewport; past that, the else branch waits to spawn the boss.
		if (posGenObstacle.y <= sumSizeMap + GameData.instance.infoLV.SIZE_MAP + DISTANCE_OBSTACLE + camera.viewportHeight / 2) {

			if (!genminiboss) {
				if (waveSnow) {
					if (timeSnow > 0) {
						timeSnow -= deltaTime;
					} else {
						ObstacleParam obstacleParam = ObstacleParam.param.reset();
						// Snowballs enter 10 units outside either side, one every 1 to 2.5
						// seconds.
						obstacleParam.position.set(
								(MathUtils.randomBoolean() ? -10 : camera.viewportWidth + 10),
								camera.position.y - camera.viewportHeight / 3 + MathUtils.random(20, camera.viewportHeight / 2));
						obstacleParam.obstacleName = TypeEnum.ObstacleName.TUYET_NEM_RA;
						postgenObstacle(obstacleParam);
						timeSnow = MathUtils.random(1f, 2.5f);
					}

				}

				if (waveFire) {
					if (timeFire > 0) {
						timeFire -= deltaTime;
					} else {
						ObstacleParam obstacleParam = ObstacleParam.param.reset();
						// Falling objects take a random x from 50 to viewportWidth - 100, one
						// every 1 to 3.5 seconds.
						obstacleParam.position.set(
								(MathUtils.random(50, camera.viewportWidth - 100) ),
								camera.position.y - camera.viewportHeight / 3 + MathUtils.random(20, camera.viewportHeight / 2));
						obstacleParam.obstacleName = TypeEnum.ObstacleName.NATURE_ROI_TREN_TROI_XUONG;
						postgenObstacle(obstacleParam);
						timeFire = MathUtils.random(1f, 3.5f);
					}

				}

				if (timeHazard > 0) {
					timeHazard -= deltaTime;
				} else {
					timeHazard = 5 + MathUtils.random(4f);
					ObstacleParam obstacleParam = ObstacleParam.param.reset();
					obstacleParam.obstacleName = TypeEnum.ObstacleName.OBSTACLE_BACKGROUND;
					// A background hazard every 5 to 9 seconds, a quarter to half a viewport left
					// or right of the camera center (less 80), at the top edge; it is skipped
					// unless the cursor is more than half a viewport above that edge.
					posGenHazard.set((MathUtils.randomBoolean() ? 1: -1) * ((camera.viewportWidth / 4) + MathUtils.random(camera.viewportWidth / 4)) + camera.position.x -80,
							camera.position.y + camera.viewportHeight / 2);
					if (posGenObstacle.y - posGenHazard.y > camera.viewportHeight / 2) {
						obstacleParam.position.set(posGenHazard);
						postgenObstacle(obstacleParam);
					}
				}

				// Wave boundary. Example: sumSizeMap 0, distanceWave 520, wave 3 with one earlier
				// miniboss wave gives 2 × 520 + 20 + 200 = 1260; once the cursor passes it, the
				// wave advances and its names are appended.
				if (posGenObstacle.y <= sumSizeMap + (wave -getWaveMiniBoss())* distanceWave +DISTANCE_OBSTACLE + DISTANCE_MINIBOSS*getWaveMiniBoss()) {
					// Spawns only while the cursor is within DISTANCE_OBSTACLE of the top of the
					// view, so obstacles appear just ahead of the scrolling camera.
					if (posGenObstacle.y - camera.position.y - camera.viewportHeight / 2 <= DISTANCE_OBSTACLE) {
						int index = MathUtils.random.nextInt(obstacleNameinWave.size);
						genObstacle(index);
					}
				} else {
					wave++;
					loadObstacleName();
				}

				genFormObstacle();
			}

			// Does nothing once genminiboss is set; checkFinishMiniBoss runs right after it in the
			// same frame.
			genMiniBoss();

			checkFinishMiniBoss();

			if (genminiboss) {
				// Stops scrolling once the miniboss height is within a quarter viewport above the
				// camera center; the saved velocity is restored when the phase ends.
				if(camera.chaseVelocity.y!=0){
					if(yGenMiniBoss <= camera.position.y + camera.viewportHeight / 4){
						camera.chaseVelocity.set(0,0);
					}
				}
			}

			// During a miniboss wave that lists crossing zombies, a group of 5 to 10 is sent every
			// 4.5 to 6 seconds.
			if (genminiboss && contrainZBCross()) {
				if (timeZBCROSS > 0) {
					timeZBCROSS -= deltaTime;
				} else {
					timeZBCROSS = MathUtils.random(4.5f, 6);
					genForm(TypeEnum.ObstacleName.ZB_CHAY_NGANG, MathUtils.random(5) + 5, true);
				}
			}

		} else {
			// The boss spawns once, only after the map is done and every obstacle is gone.
			if (obstacles.size() == 0 && !genBoss) {
				posGenObstacle.y = sumSizeMap + GameData.instance.infoLV.SIZE_MAP + camera.viewportHeight;
				// The boss goes at the camera's x, at the higher of the map end plus a viewport
				// and the top of the view.
				posGenObstacle.set(camera.position.x,Math.max(posGenObstacle.y,camera.position.y + camera.viewportHeight / 2));
				genBoss();
			}
		}


	}

	private boolean contrainZBCross() {
		for (int i = 0; i < infoLV.FORM_MINIBOSS.size; i++) {
			if (infoLV.FORM_MINIBOSS.get(i).sttWave == wave && infoLV.FORM_MINIBOSS.get(i).name == TypeEnum.ObstacleName.ZB_CHAY_NGANG)
				return true;
		}
		return false;
	}

	private void checkFinishMiniBoss() {
		if (genminiboss) {
			// An empty obstacle view ends the phase at once.
			if (obstacles.size() == 0) {
				genminiboss = false;
				wave++;
				camera.chaseVelocity.set(chaseVelocCamera);
				posGenObstacle.y = camera.position.y + camera.viewportHeight + DISTANCE_OBSTACLE;
				loadObstacleName();
			} else {
				int size = obstacles.size();
				Entity obstacle;
				boolean existObstacle = false;
				// NAM and crossing zombies are skipped, so the phase ends when no remaining
				// obstacle matches a miniboss name.
				for (int i = 0; i < size; i++) {
					obstacle = obstacles.get(i);
					final ObstacleComponent obstacleComponent = obstacle.getComponent(ObstacleComponent.class);
					if (obstacleComponent.name == TypeEnum.ObstacleName.NAM) {
						continue;
					}
					if (obstacleComponent.name == TypeEnum.ObstacleName.ZB_CHAY_NGANG) {
						continue;
					}
					for (int j = 0; j < miniboss.size; j++) {
						if (obstacleComponent.name == miniboss.get(+j)) {
							existObstacle = true;
						}
					}
				}
				if (!existObstacle) {
					genminiboss = false;
					wave++;
					camera.chaseVelocity.set(chaseVelocCamera);
					// The cursor restarts a viewport plus DISTANCE_OBSTACLE above the camera
					// center, so the next wave begins off screen.
					posGenObstacle.y = camera.position.y + camera.viewportHeight + DISTANCE_OBSTACLE;
					loadObstacleName();
				}
			}

		}
	}

	private void genMiniBoss() {
		if (!genminiboss) {
			// Every entry for the current wave spawns in this one call, and each raises the cursor
			// by 200 first; the camera velocity is saved for restoring after the phase.
			for (int i = 0; i < infoLV.FORM_MINIBOSS.size; i++) {
				if (infoLV.FORM_MINIBOSS.get(i).sttWave == wave) {
					chaseVelocCamera.set(camera.chaseVelocity);
					posGenObstacle.y += DISTANCE_MINIBOSS;
					genminiboss = true;
					miniboss.add(infoLV.FORM_MINIBOSS.get(i).name);
					if (infoLV.FORM_MINIBOSS.get(i).name == TypeEnum.ObstacleName.NAM) {
						int j;
						// Example: count 3 and width 480 give ofsetX 120. The first row sits at x
						// 60, 180 and 300, rising 30 per step; the second sits at 120, 240 and
						// 360, falling back, so the cursor returns to its start.
						float ofsetX = camera.viewportWidth / (infoLV.FORM_MINIBOSS.get(i).count + 1);
						for (j = 0; j < infoLV.FORM_MINIBOSS.get(i).count; j++) {
							ObstacleParam obstacleParam = ObstacleParam.param.reset();
							obstacleParam.position.set((j) * ofsetX + ofsetX / 2, posGenObstacle.y);
							obstacleParam.obstacleName = TypeEnum.ObstacleName.NAM;
							postgenObstacle(obstacleParam);
							posGenObstacle.y += 30;
						}
						for (j = 0; j < infoLV.FORM_MINIBOSS.get(i).count; j++) {
							ObstacleParam obstacleParam = ObstacleParam.param.reset();
							obstacleParam.position.set(((j + 1) * ofsetX), posGenObstacle.y);
							obstacleParam.obstacleName = TypeEnum.ObstacleName.NAM;
							postgenObstacle(obstacleParam);
							posGenObstacle.y -= 30;
						}
						// Then the cursor clears the block: 20 units, plus the NAM size, plus 30
						// per entry.
						posGenObstacle.y += 20 + GameData.instance.infoEnemys.get(TypeEnum.ObstacleName.NAM).size + 30
								* infoLV.FORM_MINIBOSS.get(i).count;
					} else {
						genFormMiniBoss(infoLV.FORM_MINIBOSS.get(i).name, infoLV.FORM_MINIBOSS.get(i).count);
					}

				}
			}
		}
	}

	private void genBoss() {
		ObstacleParam obstacleParam = ObstacleParam.param.reset();
		obstacleParam.position.set(posGenObstacle);
		obstacleParam.obstacleName = infoLV.BOSS_NAME;
		postgenObstacle(obstacleParam);
		genBoss = true;
		MyMusic.getInstance().play(GameAsset.MusicName.BOSS_STAGE, 1);
	}

	/**
	 * These names get the larger cursor gap in genObstacle.
	 */
	private boolean checkStaticEnemy(TypeEnum.ObstacleName name) {
		switch (name) {

			case HOA_PHUT_KHOI_DOC:
			case HOA_PHUT_KHOI_PHAI:
			case HOA_PHUT_KHOI_TRAI:
			case TUYET_NEM_RA:
			case HOA_NHA_DAN:

			case ZB_DUNG_NEM:

			case ZB_CHUI:
			case ZB_CHUI_TUYET:
			case ZB_CHUI_RUNG:
			case ZB_CHUI_LUA:
			case NAM:

			case U_SUNG:
			case ZB_TAM_NEM3:
			case ZB_CHUI_NUOC:

			case NATURE_ROI_TREN_TROI_XUONG:
				return true;
			default:
				return false;
		}
	}


	/**
	 * Names without a registered generation are dropped without spawning. Each obstacle carries
	 * between the level's MIN_COIN and MAX_COIN coins.
	 */
	private void postgenObstacle(ObstacleParam obstacleParam) {
		for (int i = MathUtils.random(infoLV.MIN_COIN, infoLV.MAX_COIN); i > 0; i--)
			obstacleParam.arrItem.add(Items.GOLD);
		if (generations.containsKey(obstacleParam.obstacleName)) {
			generations.get(obstacleParam.obstacleName).generate(obstacleParam);
		}
	}



	private void genFormObstacle() {
		if(count < infoLV.FORM_TEAM.size){
			if (posGenObstacle.y >= sumSizeMap + (infoLV.SIZE_MAP / 100f) * infoLV.FORM_TEAM.get(count).timePercentMap + camera.viewportHeight / 2 + DISTANCE_OBSTACLE) {
				if(count < infoLV.FORM_TEAM.size){
					genForm(infoLV.FORM_TEAM.get(count).nameObstacle, infoLV.FORM_TEAM.get(count).number, false);
					count++;
				}
			}
		}
	}

	private void genForm(TypeEnum.ObstacleName obstacleName, int number, boolean miniboss) {
		// Uses a grid at least 2 by 2 and fills random cells without repeats. Example: number 7
		// gives row 2 and col 7, so 7 of 14 cells are used.
		int row = Math.max(2, (int) Math.sqrt(number));
		int col = Math.max(2, (int) (number * 2 / (1f * row)));
		int index = 0;
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				// Cells left from earlier calls are reused; extra ones come from the pool, and the
				// surplus is freed below.
				if (i * col + j >= cells.size) {
					Cell c = cellPool.obtain();
					c.col = j;
					c.row = i;
					cells.add(c);
				} else {
					cells.get(i * col + j).col = j;
					cells.get(i * col + j).row = i;
				}
			}
		}

		while (cells.size > col * row) {
			index = cells.size - 1;
			cellPool.free(cells.removeIndex(index));
		}
		Cell c;
		boolean lb = MathUtils.randomBoolean();
		for (int i = 0; i < number; i++) {
			// If cells run out, the method returns before advancing the cursor and returning the
			// cells.
			if (cells.size <= 0) {
				return;
			}
			index = MathUtils.random.nextInt(cells.size);
			c = cells.get(index);
			ObstacleParam obstacleParam = ObstacleParam.param.reset();
			// Crossing zombies all come from one side, chosen once per form; the column sets how
			// far past that edge each one starts.
			if(obstacleName == TypeEnum.ObstacleName.ZB_CHAY_NGANG){
				obstacleParam.position.set(lb
								? camera.position.x - camera.viewportWidth/2 - c.col * (camera.viewportWidth / col) - GameData.instance.infoEnemys.get(obstacleName).size / 2
								: camera.position.x + camera.viewportWidth/2 + c.col * (camera.viewportWidth / col) + GameData.instance.infoEnemys.get(obstacleName).size / 2,
						camera.position.y + camera.viewportHeight / 6 + MathUtils.random(camera.viewportHeight / 4));
			}else {
				// For the other names, the column sets x across the view, capped at viewportWidth
				// minus half the size, and the row stacks them above the cursor by the obstacle
				// size with ±30 jitter.
				obstacleParam.position.set(
						Math.min(camera.position.x - camera.viewportWidth / 2
								+ c.col * (camera.viewportWidth / col) + GameData.instance.infoEnemys.get(obstacleName).size / 2, camera.viewportWidth - GameData.instance.infoEnemys.get(obstacleName).size / 2),
						posGenObstacle.y + GameData.instance.infoEnemys.get(obstacleName).size * c.row + MathUtils.random(-30,30));
			}

			obstacleParam.obstacleName = obstacleName;
			obstacleParam.miniboss = miniboss;
			postgenObstacle(obstacleParam);
			cellPool.free(cells.removeIndex(index));
		}
		// The cursor moves past the grid's height.
		posGenObstacle.y += GameData.instance.infoEnemys.get(obstacleName).size * (row - 1);
		posGenObstacle.x = MathUtils.random(50, camera.viewportWidth - 50);
		if (miniboss ) {
			if(obstacleName == TypeEnum.ObstacleName.ZB_CHUI_LUA || obstacleName == TypeEnum.ObstacleName.ZB_CHUI_PTN){
				// For these two names, the halt height rises with the grid, so the camera stops
				// relative to its upper rows.
				this.yGenMiniBoss +=GameData.instance.infoEnemys.get(obstacleName).size * (row - 1);
			}
		}
		while (cells.size > 0) {
			cellPool.free(cells.pop());
		}
	}

	private void genFormMiniBoss(TypeEnum.ObstacleName obstacleName, int number) {
		// The camera halt height is the cursor at spawn time.
		yGenMiniBoss = posGenObstacle.y;

		if (number <= 4) {
			// Up to four are spread evenly across the view with ±20 x and ±50 y jitter; larger
			// counts use a grid.
			float space = camera.viewportWidth / (number + 1.0f);
			for (int i = 0; i < number; i++) {
				ObstacleParam obstacleParam = ObstacleParam.param.reset();
				obstacleParam.position.set((camera.position.x-camera.viewportWidth / 2) + ((i + 1) * space) + MathUtils.random(-20, 20),
						posGenObstacle.y + MathUtils.random(-50, 50));
				obstacleParam.obstacleName = obstacleName;
				obstacleParam.miniboss = true;
				postgenObstacle(obstacleParam);
			}
		} else {
			genForm(obstacleName, number, true);
		}
	}
}
