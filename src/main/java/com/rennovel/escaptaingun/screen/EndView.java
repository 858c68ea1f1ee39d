/*
 * Plays the end-of-game cutscene as a timed state machine that render advances once per frame,
 * spawning and removing entities in the shared pooled engine. Each frame adds deltaTime to a
 * shared timer, and each state moves to the next once that timer passes its threshold. The order
 * is: a short wait, floor pieces that break apart, the characters falling, three characters and
 * effects dropping while FallDownSystem runs, then a final scene run by EndGamePieceSystem before
 * TO_MENU is posted. setRemovalSystem must be called before the first render, because render
 * updates that system; the call also rewinds the scene.
 */
package com.rennovel.escaptaingun.screen;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameAsset.TextureAtlasName;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.camera.HudCamera;
import com.rennovel.escaptaingun.component.BackgroundComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BreakFloorComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.EndGamePieceComponent;
import com.rennovel.escaptaingun.component.EndGamePieceComponent.EndPieceType;
import com.rennovel.escaptaingun.component.FallDownComponent;
import com.rennovel.escaptaingun.component.FallDownComponent.FallDownType;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.observer.GameObserver;
import com.rennovel.escaptaingun.pool.SpriterPool;
import com.rennovel.escaptaingun.system.CharacterSystem;
import com.rennovel.escaptaingun.system.CharacterSystem.CharacterState;
import com.rennovel.escaptaingun.system.EndGamePieceSystem;
import com.rennovel.escaptaingun.system.FallDownSystem;
import com.rennovel.escaptaingun.system.common.RemovalSystem;

public class EndView extends GameObserver{
	
	/**
	 * The declared order is not the play order: the scene runs MOVE, BREAK_DOWN, FALL, FALL_DOWN,
	 * END, then MENU, which falls to the default branch and does nothing more.
	 */
	public enum StateEndView {
		MOVE, BREAK_DOWN, FALL,END, FALL_DOWN, MENU
	}
	
	SpriteBatch batch;
	ShapeRenderer shapeRenderer;
	GamePooledEngine pooledEngine;
	GameCamera cam;
	HudCamera hudCam;
	Stage hudStage;
	RemovalSystem removalSystem;
	/**
	 * Per-state timer, reset to 0 on each transition except the one into MENU.
	 */
	float timeEndView;
	/**
	 * Effect spawn accumulator; it only advances in FALL_DOWN.
	 */
	float timeSpawnEffect;
	StateEndView state;
	/**
	 * Guard so the six floor pieces spawn once: it is 0 until the first BREAK_DOWN frame and 7
	 * afterwards.
	 */
	int idSpawn;
	/**
	 * Offsets are added to the camera position in spawnEntityBreak, so each piece is placed
	 * relative to the view. For example, offsetPos1.x of -viewportWidth/2 puts that piece's left
	 * edge at the view's left edge.
	 */
	Vector2 offsetPosHosut;
	Vector2 offsetPos1;
	Vector2 offsetPos2;
	Vector2 offsetPos3;
	Vector2 offsetPos4;
	Vector2 offsetPos5;
	Vector2 offsetPos6;
	/**
	 * Scratch vectors reused by createEndMap for the three character shadow positions.
	 */
	Vector2 posNv1;
	Vector2 posNv2;
	Vector2 posNv3;

	public EndView(SpriteBatch batch, ShapeRenderer shapeRenderer,
			GamePooledEngine pooledEngine, GameCamera cam, HudCamera hudCam,
			Stage hudStage) {
		this.batch = batch;
		this.shapeRenderer = shapeRenderer;
		this.pooledEngine = pooledEngine;
		this.cam = cam;
		this.hudCam = hudCam;
		this.hudStage = hudStage;
		timeEndView = 0;
		state = StateEndView.MOVE;
		idSpawn = 0;
		// The viewport-based offsets are read once here, so a later change to the viewport size
		// does not move them.
		offsetPosHosut = new Vector2(-200-12, -280+84);
		offsetPos1 = new Vector2(-cam.viewportWidth / 2, 80);
		offsetPos2 = new Vector2(30, -120);
		offsetPos3 = new Vector2(-180, -80);
		offsetPos4 = new Vector2(-cam.viewportWidth / 2, -150);
		offsetPos5 = new Vector2(120, -230);
		offsetPos6 = new Vector2(-82, -cam.viewportHeight / 2);

		posNv1 = new Vector2();
		posNv2 = new Vector2();
		posNv3 = new Vector2();
	}

	public void render(float deltaTime) {
		timeEndView += deltaTime;

		switch (state) {
		case MOVE:
			// The timer gets one deltaTime per frame in this state, so BREAK_DOWN starts after
			// about one second.
			if (timeEndView >= 1) {
				timeEndView = 0;
				state = StateEndView.BREAK_DOWN;
			}
			break;
		case END:
			// The timer is reset to 0 when END is entered, so TO_MENU is posted about 18 seconds
			// later. Switching to MENU stops the post from repeating every frame.
			if (timeEndView >= 18) {
				post(GameEvent.TO_MENU);
				state = StateEndView.MENU;
			}
			break;
		case BREAK_DOWN:
			// On the first BREAK_DOWN frame, the six pieces are spawned and the case breaks early.
			// The extra timer step below is skipped on that frame.
			if (idSpawn < 6) {
				spawnEntityBreak(1, offsetPos1);
				spawnEntityBreak(2, offsetPos2);
				spawnEntityBreak(3, offsetPos3);
				spawnEntityBreak(4, offsetPos4);
				spawnEntityBreak(5, offsetPos5);
				spawnEntityBreak(6, offsetPos6);
				idSpawn = 7;
				break;
			}
			// The timer was already advanced at the top of render, so it grows by twice deltaTime
			// per frame here. At 60 frames per second (delta about 0.0167), the threshold of 3 is
			// reached after about 1.5 seconds.
			timeEndView += deltaTime;
			if (timeEndView >= 3) {
				timeEndView = 0;
				// The hosut piece spawns only as the state ends. CharacterSystem is then switched
				// to FALL in the same step.
				spawnEntityBreak(0, offsetPosHosut);
				state = StateEndView.FALL;
				pooledEngine.getSystem(CharacterSystem.class).setState(
						CharacterState.FALL);
			}
			break;

		case FALL:
			// This is the same double advance as in BREAK_DOWN, so the threshold of 2 passes after
			// about one second of frames.
			timeEndView += deltaTime;
			if (timeEndView >= 2) {
				timeEndView = 0;
				// Backgrounds and broken floor pieces are marked for removal before the falling
				// entities are created.
				removeBackground();
				state = StateEndView.FALL_DOWN;
				createEntityFallDown(FallDownType.PI, cam.position.x
						+ cam.viewportWidth / 4, cam.position.y + cam.viewportHeight,
						0);
				createEntityFallDown(FallDownType.CHI, cam.viewportWidth / 4
						+ 50, cam.position.y + 100 + cam.viewportHeight, 0);
				createEntityFallDown(FallDownType.PO, cam.viewportWidth / 4 - 20,
						cam.position.y - 80 + cam.viewportHeight, 0);
				// FallDownSystem is added only here, after the falling entities exist. It is added
				// each time the scene reaches this state.
				pooledEngine.addSystem(new FallDownSystem(pooledEngine, cam));
				
				// Ten effects are scattered over the view at z 1, with x from 0 to viewportWidth
				// and y from 0 to viewportHeight.
				for (int i = 0; i < 10; i++) {
					createEntityFallDown(FallDownType.EFFECT, 
							MathUtils.random(0, cam.viewportWidth), 
							MathUtils.random(0, cam.viewportHeight), 1);
				}
			}
			break;
		case FALL_DOWN:
			timeEndView  += deltaTime;
			// With the double timer step, this phase lasts about 6 seconds. During it, an effect
			// spawns each time 0.08 of accumulated delta passes, which is roughly 12 per second.
			if (timeEndView < 12) {
				timeSpawnEffect+=deltaTime;
				if (timeSpawnEffect>=0.08f) {
					timeSpawnEffect = 0;
					// These effects start below y = 0, between 150 and 300 units down. Their
					// upward velocity carries them through the view.
					createEntityFallDown(FallDownType.EFFECT, 
							MathUtils.random(0, cam.viewportWidth), 
							-MathUtils.random(150, 300), 1);
				}
			} else {
				timeEndView = 0;
				state = StateEndView.END;
				// The falling entities are removed before the end map is built, and
				// EndGamePieceSystem is added after its pieces exist.
				removeFallDownEntity();
				createEndMap();
				pooledEngine.addSystem(new EndGamePieceSystem());
			}
			break;
		default:
			break;
		}

		// The engine is updated after any state change, so entities added this frame are processed
		// in the same frame. removalSystem is updated by hand and must already be set.
		pooledEngine.update(deltaTime);
		removalSystem.update(deltaTime);
	}
	
	/**
	 * The three shadows are centred on x = viewportWidth/2, 100 units above the bottom of the
	 * view. The second and third sit 70 units left and right and 70 units lower. With
	 * viewportHeight 800 and camera y 400, posNv1.y is 100 and the other two are 30.
	 */
	private void createEndMap() {
		posNv1.set(cam.viewportWidth / 2, cam.position.y - cam.viewportHeight / 2 + 100);
		posNv2.set(cam.viewportWidth / 2 - 70, cam.position.y - cam.viewportHeight / 2 + 100 - 70);
		posNv3.set(cam.viewportWidth / 2 + 70, cam.position.y - cam.viewportHeight / 2 + 100 - 70);
		
		createEndMapPiece(EndPieceType.CHAR_SHADOW_PI, posNv1.x, posNv1.y, 0, 1);
		createEndMapPiece(EndPieceType.CHAR_SHADOW_PO, posNv2.x, posNv2.y, 0, 1);
		createEndMapPiece(EndPieceType.CHAR_SHADOW_CHI, posNv3.x, posNv3.y, 0, 1);
		
		// The last argument is each piece's appear time: 1 for the shadows and boss, 2 for the
		// light, 6 for the dialog and 10 for the thanks. The z values make the boss, dialog and
		// thanks sit in different layers.
		createEndMapPiece(EndPieceType.BOSS, cam.position.x, cam.position.y + cam.viewportHeight/2
				- cam.viewportHeight/4, -0.1f, 1);
		
		createEndMapPiece(EndPieceType.LIGHT, cam.position.x, cam.position.y + cam.viewportHeight/2 
				- cam.viewportHeight/4, 0, 2);
		createEndMapPiece(EndPieceType.DIALOG, cam.position.x + cam.viewportWidth/4, 
				cam.position.y + cam.viewportHeight/2 - cam.viewportHeight/4, -0.2f, 6);
		
		createEndMapPiece(EndPieceType.THANKS, cam.position.x, cam.position.y,
				-0.3f, 10);
		
		// CharacterSystem switches to END only after the three characters have been generated for
		// the shadow pieces.
		pooledEngine.getSystem(CharacterSystem.class).setState(
				CharacterState.END);
	}

	/**
	 * Builds one end-scene entity that starts fully transparent and not yet appeared, with its
	 * appear time stored in EndGamePieceComponent. Texture pieces are centred on (x, y). The boss
	 * uses a Spriter animation instead of a texture.
	 */
	void createEndMapPiece(EndPieceType pieceType, float x, float y, float z, float timeAppear) {
		Entity entity = pooledEngine.createEntity();
		
		TransformComponent transformComponent = pooledEngine
				.createComponent(TransformComponent.class);
		DrawableComponent drawableComponent = pooledEngine
				.createComponent(DrawableComponent.class);
		TextureComponent textureComponent = pooledEngine
				.createComponent(TextureComponent.class);
		EndGamePieceComponent endGamePieceComponent = pooledEngine
				.createComponent(EndGamePieceComponent.class);
		
		endGamePieceComponent.type = pieceType;
		
		switch (pieceType) {
		case LIGHT:
			textureComponent.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("light");
			break;
		case DIALOG:
			textureComponent.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("dialog");
			break;
			
		case THANKS:
			textureComponent.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("thanks");
			break;
			
		case CHAR_SHADOW_PI:
			textureComponent.region = GameAsset.getInstance().fetch(TextureAtlasName.ENDGAME).findRegion("shadow-nv");
			// Each shadow piece is drawn at double scale, and a character is generated at the same
			// point and stored on the component.
			transformComponent.scale.set(2, 2);
			
			endGamePieceComponent.character = pooledEngine.getSystem(
						CharacterSystem.class).generateCharacter(x, y, "Pi", 0, 0.7f, 35);
			break;
			
		case CHAR_SHADOW_PO:
			textureComponent.region = GameAsset.getInstance().fetch(TextureAtlasName.ENDGAME).findRegion("shadow-nv");
			transformComponent.scale.set(2, 2);
			
			endGamePieceComponent.character = pooledEngine.getSystem(
						CharacterSystem.class).generateCharacter(x, y, "Po", 0, 0.7f, 35);
			break;
			
		case CHAR_SHADOW_CHI:
			textureComponent.region = GameAsset.getInstance().fetch(TextureAtlasName.ENDGAME).findRegion("shadow-nv");
			transformComponent.scale.set(2, 2);
			
			endGamePieceComponent.character = pooledEngine.getSystem(
						CharacterSystem.class).generateCharacter(x, y, "Chi", 0, 0.7f, 35);
			break;

		case BOSS:
			// A null region makes the code after the switch use the Spriter placement branch and
			// skip adding the texture component.
			textureComponent.region = null;
			
			SpriterComponent spriterComponent = pooledEngine.createComponent(SpriterComponent.class);
			
			spriterComponent.drawer = GameAsset.getInstance()
					.fetch(GameAsset.SpriterName.ENEMY).drawer;
			// The animated shape is taken from SpriterPool using the Chunhan entity of the ENEMY
			// Spriter data. It starts at animation 0, time 0, scale 1 and speed 30.
			spriterComponent.shape = SpriterPool.getInstance().get(
					GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).data.getEntity("Chunhan"));
			
			spriterComponent.shape.setAnimation(0);
			spriterComponent.shape.speed = 30;
			spriterComponent.shape.setScale(1);
			spriterComponent.shape.setTime(0);
			
			entity.add(spriterComponent);
			
			endGamePieceComponent.timeAppear = 3;
			break;
		default:
			break;
		}

		drawableComponent.color.a = 0f;
		// This is set after the switch, so every piece keeps the timeAppear argument, including
		// BOSS.
		endGamePieceComponent.timeAppear = timeAppear;
		endGamePieceComponent.appeared = false;
		// The int division halves the region size before subtraction. For example, a region 101
		// wide at x = 400 gives pos.x = 350.
		if (textureComponent.region != null) {
			transformComponent.pos.set(
					x - textureComponent.region.getRegionWidth() / 2,  
					y - textureComponent.region.getRegionHeight() / 2, 
					z);
		} else {
			// The boss has no region to centre by, so it is placed at x with a fixed 50-unit drop.
			transformComponent.pos.set(x, y - 50, z);
		}

		entity.add(transformComponent);
		entity.add(drawableComponent);
		if (pieceType != EndPieceType.BOSS) {
			entity.add(textureComponent);
		}
		
		entity.add(endGamePieceComponent);

		pooledEngine.addEntity(entity);
	}
	
	/**
	 * Marks every FallDownComponent entity for removal, shadows included, and clears each one's
	 * controlEntity link.
	 */
	private void removeFallDownEntity() {
		ImmutableArray<Entity> backgrounds = pooledEngine.getEntitiesFor(Family
				.getFor(FallDownComponent.class));

		for (int i = 0; i < backgrounds.size(); i++) {
			backgrounds.get(i).add(
					pooledEngine.createComponent(RemovalComponent.class));
			backgrounds.get(i).getComponent(FallDownComponent.class).controlEntity = null;
		}
	}

	/**
	 * Builds a falling entity and returns it. For PI, CHI and PO, it first calls itself to build a
	 * matching shadow at the same point, 0.1 higher in z. It then links that shadow through
	 * controlEntity and gives the character a velocity of -800 on y. Shadows keep the
	 * MovementComponent's starting velocity.
	 */
	private Entity createEntityFallDown(FallDownType type, float posX,
			float posY, float posZ) {

		Entity entity = pooledEngine.createEntity();

		TransformComponent transformComponent = pooledEngine
				.createComponent(TransformComponent.class);

		MovementComponent movementComponent = pooledEngine
				.createComponent(MovementComponent.class);

		DrawableComponent drawableComponent = pooledEngine
				.createComponent(DrawableComponent.class);

		TextureComponent textureComponent = pooledEngine
				.createComponent(TextureComponent.class);

		FallDownComponent fallDownComponent = pooledEngine
				.createComponent(FallDownComponent.class);

		fallDownComponent.type = type;

		switch (type) {
		case PI:
			textureComponent.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("Pi");
			
			fallDownComponent.controlEntity = createEntityFallDown(
					FallDownType.SHADOW_PI, posX, posY, posZ+0.1f);
			fallDownComponent.isCharacter = true;
			
			movementComponent.veloc.set(0, -800);
			break;

		case CHI:
			textureComponent.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("Chi");
			
			fallDownComponent.controlEntity = createEntityFallDown(
					FallDownType.SHADOW_CHI, posX, posY, posZ+0.1f);
			fallDownComponent.isCharacter = true;
			
			movementComponent.veloc.set(0, -800);
			break;

		case PO:
			textureComponent.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("Po");
			
			fallDownComponent.controlEntity = createEntityFallDown(
					FallDownType.SHADOW_PO, posX, posY, posZ+0.1f);
			fallDownComponent.isCharacter = true;
			
			movementComponent.veloc.set(0, -800);
			break;

		case SHADOW_PI:
			textureComponent.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("Shadow-Pi");
			fallDownComponent.isCharacter = false;
			break;

		case SHADOW_CHI:
			textureComponent.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("Shadow-Chi");
			fallDownComponent.isCharacter = false;
			break;

		case SHADOW_PO:
			textureComponent.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("Shadow-Po");
			fallDownComponent.isCharacter = false;
			break;
			
		case EFFECT:
			textureComponent.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("effect");
			// Effects move upward at 3000 on y, well beyond the characters' fall speed.
			movementComponent.veloc.set(0, 3000);
			fallDownComponent.isCharacter = false;
			break;
		default:
			break;
		}

		// Centres the entity horizontally on posX, while posY stays at the sprite's bottom edge.
		// Every type reaches this line with a region set, since each named case assigns one.
		transformComponent.pos.set(posX - textureComponent.region.getRegionWidth()
				/ 2, posY, posZ);

		entity.add(transformComponent);
		entity.add(movementComponent);
		entity.add(drawableComponent);
		entity.add(textureComponent);
		entity.add(fallDownComponent);

		pooledEngine.addEntity(entity);

		return entity;
	}

	/**
	 * Builds a breakable floor piece at the camera position plus the offset, at z 0.2. Id 0 is the
	 * hosut piece. Ids 1 to 6 are the nut pieces, whose width and height rates are one fifth of
	 * the region size by int division (250 becomes 50).
	 */
	private void spawnEntityBreak(int id, Vector2 offsetPosition) {
		Entity entity = pooledEngine.createEntity();

		BoundComponent boundComponent = pooledEngine
				.createComponent(BoundComponent.class);
		TextureComponent textureComponent = pooledEngine
				.createComponent(TextureComponent.class);

		BreakFloorComponent breakFloorComponent = pooledEngine
				.createComponent(BreakFloorComponent.class);

		TransformComponent transformComponent = pooledEngine
				.createComponent(TransformComponent.class);

		DrawableComponent drawableComponent = pooledEngine
				.createComponent(DrawableComponent.class);

		switch (id) {
		case 0:
			textureComponent.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("hosut");
			transformComponent.pos.set(cam.position.x
					+ offsetPosition.x, cam.position.y
					+ offsetPosition.y, 0.2f);
			// The hosut piece uses its full region size as its rate, unlike the nut pieces.
			breakFloorComponent.widthRate = textureComponent.region
					.getRegionWidth();
			breakFloorComponent.heightRate = textureComponent.region
					.getRegionHeight();
			break;

		case 1:
			textureComponent.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("nut1");
			transformComponent.pos.set(cam.position.x
					+ offsetPosition.x, cam.position.y
					+ offsetPosition.y, 0.2f);
			breakFloorComponent.widthRate = textureComponent.region
					.getRegionWidth() / 5;
			breakFloorComponent.heightRate = textureComponent.region
					.getRegionHeight() / 5;
			break;
		case 2:
			textureComponent.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("nut2");
			transformComponent.pos.set(cam.position.x
					+ offsetPosition.x, cam.position.y
					+ offsetPosition.y, 0.2f);
			breakFloorComponent.widthRate = textureComponent.region
					.getRegionWidth() / 5;
			breakFloorComponent.heightRate = textureComponent.region
					.getRegionHeight() / 5;
			break;
		case 3:
			textureComponent.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("nut3");
			transformComponent.pos.set(cam.position.x
					+ offsetPosition.x, cam.position.y
					+ offsetPosition.y, 0.2f);
			breakFloorComponent.widthRate = textureComponent.region
					.getRegionWidth() / 5;
			breakFloorComponent.heightRate = textureComponent.region
					.getRegionHeight() / 5;
			break;
		case 4:
			textureComponent.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("nut4");
			transformComponent.pos.set(cam.position.x
					+ offsetPosition.x, cam.position.y
					+ offsetPosition.y, 0.2f);
			breakFloorComponent.widthRate = textureComponent.region
					.getRegionWidth() / 5;
			breakFloorComponent.heightRate = textureComponent.region
					.getRegionHeight() / 5;
			break;
		case 5:
			textureComponent.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("nut5");
			transformComponent.pos.set(cam.position.x
					+ offsetPosition.x, cam.position.y
					+ offsetPosition.y, 0.2f);
			breakFloorComponent.widthRate = textureComponent.region
					.getRegionWidth() / 5;
			breakFloorComponent.heightRate = textureComponent.region
					.getRegionHeight() / 5;
			break;
		case 6:
			textureComponent.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("nut6");
			transformComponent.pos.set(cam.position.x
					+ offsetPosition.x, cam.position.y
					+ offsetPosition.y,  0.2f);
			breakFloorComponent.widthRate = textureComponent.region
					.getRegionWidth() / 5;
			breakFloorComponent.heightRate = textureComponent.region
					.getRegionHeight() / 5;
			break;

		default:
			break;
		}

		// Only ids 0 to 6 assign a region, and every line from here on reads it.
		breakFloorComponent.posXRegion = textureComponent.region
				.getRegionX();
		breakFloorComponent.posYRegion = textureComponent.region
				.getRegionY();
		breakFloorComponent.maxWidth = textureComponent.region
				.getRegionWidth();
		breakFloorComponent.maxHeight = textureComponent.region
				.getRegionHeight();
		// The region's origin and full size are saved in BreakFloorComponent before the region is
		// collapsed to zero size. The piece starts with nothing visible, and the cut sizes start
		// at 0.
		breakFloorComponent.widthRegionCut = 0;
		breakFloorComponent.heightRegioncut = 0;
		textureComponent.region.setRegion(0, 0, 0, 0);
		
		
		entity.add(breakFloorComponent);
		entity.add(boundComponent);
		entity.add(textureComponent);
		entity.add(transformComponent);
		entity.add(drawableComponent);
		
		pooledEngine.addEntity(entity);
	}

	/**
	 * Besides storing the removal system, this rewinds the timers, state and spawn guard, so the
	 * whole scene plays again from MOVE.
	 */
	public void setRemovalSystem(RemovalSystem removalCurrentSystem) {
		removalSystem = removalCurrentSystem;
		// Called each time the end view is entered, so the scene starts over every time.
		timeEndView = 0;
		timeSpawnEffect = 0;
		state = StateEndView.MOVE;
		idSpawn = 0;
	}

	/**
	 * Marks every background entity and every broken floor piece for removal by adding a
	 * RemovalComponent. The same variable is reused for the second query.
	 */
	void removeBackground() {
		ImmutableArray<Entity> backgrounds = pooledEngine.getEntitiesFor(Family
				.getFor(BackgroundComponent.class));

		for (int i = 0; i < backgrounds.size(); i++) {
			backgrounds.get(i).add(
					pooledEngine.createComponent(RemovalComponent.class));
		}

		backgrounds = pooledEngine.getEntitiesFor(Family
				.getFor(BreakFloorComponent.class));

		for (int i = 0; i < backgrounds.size(); i++) {
			backgrounds.get(i).add(
					pooledEngine.createComponent(RemovalComponent.class));
		}
	}
}
