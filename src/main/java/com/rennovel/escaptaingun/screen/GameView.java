/*
 * Runs one level of play. It builds the HUD actors once, then for each level rebuilds the Ashley
 * engine with a fixed list of systems, links systems to one another and to itself as observers,
 * and draws the HUD every frame. Events from the character, generation and level-manager systems
 * arrive in listen, which drives a small state machine; its transitions slide HUD panels in and
 * out and finally post RECREATE or TO_MENU onward. createView must run before create, and play
 * starts the level after create. Counts, per-character health and weapons, level info and path
 * progress are read from and written to the shared GameData.instance.
 */
package com.rennovel.escaptaingun.screen;

import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.rennovel.escaptaingun.CharacterData;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameAsset.MusicName;
import com.rennovel.escaptaingun.GameAsset.SoundName;
import com.rennovel.escaptaingun.GameAsset.TextureAtlasName;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.GameSprite;
import com.rennovel.escaptaingun.MyLabel;
import com.rennovel.escaptaingun.MyLabel.MyLabelStyle;
import com.rennovel.escaptaingun.PoolableGameSprite;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.camera.HudCamera;
import com.rennovel.escaptaingun.loadData.LoadLV;
import com.rennovel.escaptaingun.observer.GameObservable;
import com.rennovel.escaptaingun.observer.GameObserver;
import com.rennovel.escaptaingun.primitive.GameShape;
import com.rennovel.escaptaingun.primitive.GameShape.GameShapeType;
import com.rennovel.escaptaingun.service.GameService;
import com.rennovel.escaptaingun.service.GameTrackerEvent;
import com.rennovel.escaptaingun.shader.ShaderManager;
import com.rennovel.escaptaingun.sound.MyMusic;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.rennovel.escaptaingun.system.AutoStopSystem;
import com.rennovel.escaptaingun.system.BackgroundSystem;
import com.rennovel.escaptaingun.system.BigExploreSystem;
import com.rennovel.escaptaingun.system.BoxSystem;
import com.rennovel.escaptaingun.system.BulletSystem;
import com.rennovel.escaptaingun.system.CharacterSystem;
import com.rennovel.escaptaingun.system.CloudSystem;
import com.rennovel.escaptaingun.system.CollisionSystem;
import com.rennovel.escaptaingun.system.FlameBulletSystem;
import com.rennovel.escaptaingun.system.FlamingSystem;
import com.rennovel.escaptaingun.system.FollowBulletSystem;
import com.rennovel.escaptaingun.system.FreezeBulletSystem;
import com.rennovel.escaptaingun.system.FreezingSystem;
import com.rennovel.escaptaingun.system.GenSystem;
import com.rennovel.escaptaingun.system.HazardSystem;
import com.rennovel.escaptaingun.system.ItemSystem;
import com.rennovel.escaptaingun.system.LazerSystem;
import com.rennovel.escaptaingun.system.LevelManagerSystem;
import com.rennovel.escaptaingun.system.MovingSystem;
import com.rennovel.escaptaingun.system.ShadowSystem;
import com.rennovel.escaptaingun.system.bulletgenerationsystem.BulletGenerationSystem;
import com.rennovel.escaptaingun.system.common.AnimationSystem;
import com.rennovel.escaptaingun.system.common.AutoRemoveSystem;
import com.rennovel.escaptaingun.system.common.BoundSystem;
import com.rennovel.escaptaingun.system.common.CameraSystem;
import com.rennovel.escaptaingun.system.common.IObserverSystem;
import com.rennovel.escaptaingun.system.common.ParticleSystem;
import com.rennovel.escaptaingun.system.common.RemovalSystem;
import com.rennovel.escaptaingun.system.common.RemovalSystem.RemoveObjectListener;
import com.rennovel.escaptaingun.system.common.RenderingSystem;
import com.rennovel.escaptaingun.system.common.RotationSystem;
import com.rennovel.escaptaingun.system.common.SpriterSystem;
import com.rennovel.escaptaingun.system.enemy.BossBatSystem;
import com.rennovel.escaptaingun.system.enemy.BossDoorSystem;
import com.rennovel.escaptaingun.system.enemy.BossPumpkinSystem;
import com.rennovel.escaptaingun.system.enemy.BossThrowAxeSystem;
import com.rennovel.escaptaingun.system.enemy.DraculaSystem;
import com.rennovel.escaptaingun.system.enemy.EnemyBuilder;
import com.rennovel.escaptaingun.system.enemy.EnemyGeneration;
import com.rennovel.escaptaingun.system.enemy.EnemySnowSystem;
import com.rennovel.escaptaingun.system.enemy.FireBallSystem;
import com.rennovel.escaptaingun.system.enemy.FlyGhostSystem;
import com.rennovel.escaptaingun.system.enemy.GhostBossSystem;
import com.rennovel.escaptaingun.system.enemy.MotherZombieSystem;
import com.rennovel.escaptaingun.system.enemy.ObstacleSystem;
import com.rennovel.escaptaingun.system.enemy.SmockerSystem;
import com.rennovel.escaptaingun.system.enemy.ZombieMummySystem;
import com.rennovel.escaptaingun.system.enemy.ZombieSystem;
import com.rennovel.escaptaingun.typeEnum.TypeEnum.Level;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Acts as both observer and observable: systems registered in create report to listen, and the
 * view forwards or raises events with post for whatever observes it in turn.
 */
public class GameView extends GameObserver implements GameObservable {

    /**
     * render runs the whole engine only in PLAYING, ENDLEVEL and DEATH. In SHOPVIEW and PAUSE it
     * runs only the rendering system, so the world is drawn frozen.
     */
    public enum GameViewState {
        SHOPVIEW, PLAYING, ENDLEVEL, PAUSE, DEATH
    }
    /**
     * Last values written into coinText and lifeText. render compares them with GameData so the
     * label text and size are rebuilt only when a count changes.
     */
    int currentCoin, currentLife;
    GameViewState state = GameViewState.SHOPVIEW;

    SpriteBatch batch;
    ShapeRenderer shapeRenderer;
    GamePooledEngine pooledEngine;
    GameCamera cam;
    HudCamera hudCam;
    Stage hudStage;
    RemovalSystem removalSystem;

    Group pauseGroup, retryGroup, endLevelGroup, loseGroup, pathBarGroup, backGroup;
    Label coinText, lifeText, levelText;
    Image coinImage, jewelImage;
    HealthBar piHealthBar, poHealthBar, chiHealthBar;
    Touchpad touchpad;
    GameShape foreGround;
    SoundPopup soundPopup;

    /**
     * Each key lists observer system classes and each value is the observable system class they
     * should register with; resetSystemsObSystem walks this after every engine rebuild. Because
     * the keys are arrays, lookups by key are never used, only iteration.
     */
    HashMap<Class[], Class> systemsObsystem = new HashMap<Class[], Class>();

    InputMultiplexer inputMultiplexer;
    RenderingSystem renderingSystem;
    /**
     * Seconds of play since the last create, clamped per frame in render, and sent to analytics
     * when a level is won or lost.
     */
    float playTime;
    boolean pressed = false;

    /**
     * Keeps the shared batch, shape renderer, engine, cameras and HUD stage, and fills the
     * observer map. No HUD actor exists until createView is called.
     */
    public GameView(SpriteBatch batcher, ShapeRenderer shapeRenderer, GamePooledEngine pooledEngine,
            GameCamera camera, HudCamera hudCamera, Stage hudStage) {
        this.batch = batcher;
        this.shapeRenderer = shapeRenderer;
        this.pooledEngine = pooledEngine;
        this.cam = camera;
        this.hudCam = hudCamera;
        this.hudStage = hudStage;
        // A class may appear in several keys: CharacterSystem is listed here and in the next
        // entry, so it ends up registered with both ParticleSystem and BulletGenerationSystem.
        systemsObsystem.put(new Class[]{BigExploreSystem.class, CollisionSystem.class, ZombieSystem.class,
            LazerSystem.class, FlameBulletSystem.class, FreezeBulletSystem.class, 
            FreezingSystem.class, ItemSystem.class, CharacterSystem.class,
            BossBatSystem.class,EnemySnowSystem.class,SmockerSystem.class,FireBallSystem.class,
            BossDoorSystem.class,ZombieMummySystem.class,BossPumpkinSystem.class,
            GhostBossSystem.class}, ParticleSystem.class);
        systemsObsystem.put(new Class[]{CharacterSystem.class, ZombieSystem.class, BossBatSystem.class,
            EnemySnowSystem.class, FireBallSystem.class, BossDoorSystem.class,BossPumpkinSystem.class,
            GhostBossSystem.class, ZombieMummySystem.class, FlyGhostSystem.class}, BulletGenerationSystem.class);
        systemsObsystem.put(new Class[]{BossBatSystem.class,DraculaSystem.class, BossThrowAxeSystem.class, BossDoorSystem.class,
            BossPumpkinSystem.class, MotherZombieSystem.class, ZombieMummySystem.class,GhostBossSystem.class}, LevelManagerSystem.class);
    }

    /**
     * Builds every HUD actor once; create reuses these actors on each level and would fail on null
     * fields if this had not run first.
     */
    public void createView() {
        pathBarGroup = createPathGroup();
        // Centred horizontally, with its top edge 10 px below the top of the HUD viewport.
        pathBarGroup.setPosition(hudCam.viewportWidth / 2 - pathBarGroup.getWidth() / 2, hudCam.viewportHeight - pathBarGroup.getHeight() - 10);

        // Three bars share the same two colours and differ only in icon region; HealthBar copies
        // the colours into its own Color objects.
        piHealthBar = new HealthBar(GameAsset.getInstance().fetch(TextureAtlasName.HUD).findRegion("pi1"),
                shapeRenderer,
                new Color(0.32156864f, 0.72156864f, 0.2784314f, 1),
                new Color(1, 0.15686275f, 0.15686275f, 1));
        poHealthBar = new HealthBar(GameAsset.getInstance().fetch(TextureAtlasName.HUD).findRegion("po1"),
                shapeRenderer,
                new Color(0.32156864f, 0.72156864f, 0.2784314f, 1),
                new Color(1, 0.15686275f, 0.15686275f, 1));
        chiHealthBar = new HealthBar(GameAsset.getInstance().fetch(TextureAtlasName.HUD).findRegion("chi1"),
                shapeRenderer,
                new Color(0.32156864f, 0.72156864f, 0.2784314f, 1),
                new Color(1, 0.15686275f, 0.15686275f, 1));
        // The middle bar is centred and the other two sit 20 px to each side; all three are placed
        // 50 px below the top by their own height.
        piHealthBar.setPosition(hudCam.viewportWidth / 2 - piHealthBar.getWidth() / 2, hudCam.viewportHeight - piHealthBar.getHeight() - 50);
        poHealthBar.setPosition(piHealthBar.getX() - 20 - poHealthBar.getWidth(), hudCam.viewportHeight - poHealthBar.getHeight() - 50);
        chiHealthBar.setPosition(piHealthBar.getX() + piHealthBar.getWidth() + 20, hudCam.viewportHeight - poHealthBar.getHeight() - 50);

        coinImage = new Image(GameAsset.getInstance().fetch(TextureAtlasName.HUD).findRegion("iconCoin"));
        jewelImage = new Image(GameAsset.getInstance().fetch(TextureAtlasName.SHOP2).findRegion("heart"));
        // Invalidating and then resizing makes each label take the size of its current text;
        // render repeats this step whenever a count changes.
        coinText = new MyLabel(currentCoin + "", new MyLabelStyle(GameAsset.getInstance().fonts.shopFont_30, Color.YELLOW, 1));
        lifeText = new MyLabel(currentLife + "", new MyLabelStyle(GameAsset.getInstance().fonts.shopFont_30, Color.YELLOW, 1));
        coinText.invalidate();
        coinText.setSize(coinText.getWidth(), coinText.getHeight());
        lifeText.invalidate();
        lifeText.setSize(lifeText.getWidth(), lifeText.getHeight());
        levelText = new Label("LEVEL 1", new LabelStyle(GameAsset.getInstance().fonts.font, Color.YELLOW));
        // The offsets net to -15, so the coin icon's top edge sits 15 px below the top and 10 px
        // from the right edge; the heart icon goes 10 px under it.
        coinImage.setPosition(hudCam.viewportWidth - coinImage.getWidth() - 10, hudCam.viewportHeight - coinImage.getHeight() - 10 - 35 + 30);
        jewelImage.setPosition(coinImage.getX(), coinImage.getY() - 10 - jewelImage.getHeight());

        // Pause button. Clicking calls changeState(PAUSE), which only has an effect while PLAYING.
        backGroup = new Group();
        GameSprite pauseSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(TextureAtlasName.HUD).findRegion("pause"));
        GameButtonAbstract backButton = new GameButtonAbstract(pauseSprite.getWidth(), pauseSprite.getHeight(), new GameButtonAbstract.ButtonClicked() {
            @Override
            public void clicked() {
                changeState(GameViewState.PAUSE);
            }
        });
        backButton.addActor(pauseSprite);
        backGroup.addActor(backButton);
        backGroup.setSize(backButton.getWidth(), backButton.getHeight());
        // Origin at the top-left corner, so the 0.5 scale shrinks the button toward that corner;
        // the position uses the unscaled height, so the visible button ends up above its unscaled
        // frame's bottom.
        backGroup.setOrigin(0, backGroup.getHeight());
        backGroup.setScale(0.5f, 0.5f);
        backGroup.setPosition(10, hudCam.viewportHeight - backGroup.getHeight() - 50);
        pauseGroup = createPauseGroup();
        // Panels start just outside the screen: pause and retry below the bottom edge, end-level
        // and lose past the left edge. changeState slides them in from there.
        pauseGroup.setPosition(hudCam.viewportWidth / 2 - pauseGroup.getWidth() / 2, -pauseGroup.getHeight());
        retryGroup = createRetryGroup();
        retryGroup.setPosition(hudCam.viewportWidth / 2 - retryGroup.getWidth() / 2, -retryGroup.getHeight());
        endLevelGroup = createEndLevelGroup();
        endLevelGroup.setPosition(-endLevelGroup.getWidth(), hudCam.viewportHeight / 2 - endLevelGroup.getHeight() / 2);
        loseGroup = createLoseGroup();
        loseGroup.setPosition(-loseGroup.getWidth(), hudCam.viewportHeight / 2 - loseGroup.getHeight() / 2);
        inputMultiplexer = new InputMultiplexer();

        // Full-screen black rectangle used to fade between levels: the runnables fade it to
        // opaque, and play fades it back out and hides it.
        foreGround = new GameShape(shapeRenderer, GameShapeType.RECTANGLE);
        foreGround.setSize(hudCam.viewportWidth, hudCam.viewportHeight);
        foreGround.setColor(Color.BLACK);

        soundPopup = new SoundPopup(hudCam.viewportWidth, hudCam.viewportHeight,shapeRenderer);
    }

    /**
     * Rebuilds one level from scratch. It resets per-level flags, adds the HUD actors to the
     * stage, empties and refills the engine, spawns the three characters and then wires observers,
     * enemy generators and removal listeners.
     */
    void create(Level level) {
        playTime = 0;
        increaseHealth = false;
        piHealthBar.star = false;
        poHealthBar.star = false;
        chiHealthBar.star = false;
        // Per-level counters and the star flags are cleared here; increaseHealth, once set by
        // HEALTH_BONUS, stays on until the next create.
        GameData.instance.life_per_level = 0;
        MyMusic.getInstance().play(MusicName.MENU, 1);
        state = GameViewState.PLAYING;
        cam.chaseVelocity.set(0, 80);
        GameData.instance.movingPath = 0;
        // The loaded level info supplies LV and SIZE_MAP, which the path bar, retry and next-level
        // code all read later.
        GameData.instance.infoLV = LoadLV.getInstance().loadLV(level);

        // Re-adding an actor already on the stage moves it to the end of the child list, so
        // foreGround and soundPopup, added last, draw above the panels.
        hudStage.addActor(backGroup);
        hudStage.addActor(pauseGroup);
        hudStage.addActor(retryGroup);
        hudStage.addActor(endLevelGroup);
        hudStage.addActor(loseGroup);
        hudStage.addActor(pathBarGroup);
        hudStage.addActor(foreGround);
        hudStage.addActor(soundPopup);

        // Stops any slide still running from the previous level before the panels are snapped back
        // to their off-screen starting places.
        pauseGroup.clearActions();
        retryGroup.clearActions();
        endLevelGroup.clearActions();
        loseGroup.clearActions();
        pauseGroup.setPosition(hudCam.viewportWidth / 2 - pauseGroup.getWidth() / 2, -pauseGroup.getHeight());
        retryGroup.setPosition(hudCam.viewportWidth / 2 - retryGroup.getWidth() / 2, -retryGroup.getHeight());
        endLevelGroup.setPosition(-endLevelGroup.getWidth(), hudCam.viewportHeight / 2 - endLevelGroup.getHeight() / 2);
        loseGroup.setPosition(-loseGroup.getWidth(), hudCam.viewportHeight / 2 - loseGroup.getHeight() / 2);

        // Entities are removed before refreshEngine, so the systems added below start with an
        // empty world.
        if (pooledEngine != null) {
            pooledEngine.removeAllEntities();
        }

        try {
            pooledEngine.refreshEngine();
        }
        catch (ReflectionException e1) {
            e1.printStackTrace();
        }
        GameData.instance.updateInfo();
        // Centres the game camera on its own viewport before CameraSystem and the other
        // camera-using systems are created.
        cam.position.set(cam.viewportWidth / 2, cam.viewportHeight / 2, 0);
        // These systems are given the engine or the camera at construction, so they must be
        // created after refreshEngine and the camera reset above.
        pooledEngine.addSystem(new CameraSystem(cam));
        pooledEngine.addSystem(new MovingSystem());
        pooledEngine.addSystem(new BoundSystem(pooledEngine));
        pooledEngine.addSystem(new ShadowSystem(pooledEngine));
        pooledEngine.addSystem(new BackgroundSystem(pooledEngine, cam));
        pooledEngine.addSystem(new AutoRemoveSystem(pooledEngine, cam));
        pooledEngine.addSystem(new HazardSystem());
        pooledEngine.addSystem(new CharacterSystem(cam, pooledEngine));
        pooledEngine.addSystem(new BulletGenerationSystem(pooledEngine));
        pooledEngine.addSystem(new LazerSystem(pooledEngine));
        pooledEngine.addSystem(new FollowBulletSystem(pooledEngine, cam));
        pooledEngine.addSystem(new FlameBulletSystem(pooledEngine));
        pooledEngine.addSystem(new FreezeBulletSystem(pooledEngine));
        pooledEngine.addSystem(new FreezingSystem(pooledEngine));
        pooledEngine.addSystem(new FlamingSystem(pooledEngine));
        pooledEngine.addSystem(new BoxSystem(pooledEngine, cam));
        pooledEngine.addSystem(new ObstacleSystem(cam,pooledEngine));
        pooledEngine.addSystem(new RotationSystem());
        pooledEngine.addSystem(new CollisionSystem(pooledEngine));
        pooledEngine.addSystem(new ItemSystem(pooledEngine, cam));
        
        pooledEngine.addSystem(new GenSystem(cam));
        pooledEngine.addSystem(new AnimationSystem(pooledEngine));
        pooledEngine.addSystem(new SpriterSystem());
        pooledEngine.addSystem(new BulletSystem(pooledEngine,cam));
        pooledEngine.addSystem(new ParticleSystem(pooledEngine));
        pooledEngine.addSystem(new BigExploreSystem(pooledEngine));
        pooledEngine.addSystem(new AutoStopSystem(pooledEngine));
        pooledEngine.addSystem(new CloudSystem(pooledEngine, cam));
        // The rendering system is also kept in a field so render can draw the frozen world while
        // paused.
        pooledEngine.addSystem(renderingSystem = new RenderingSystem(batch, shapeRenderer, cam));
        pooledEngine.addSystem(new LevelManagerSystem(pooledEngine));
        //sequence system is important

        pooledEngine.getSystem(CharacterSystem.class).createCharacter(cam.viewportWidth / 2, cam.viewportHeight / 3, "Pi", 0, 0.46f, 35);
        // Po and Chi are spawned 70 px to the left and right of Pi and 70 px lower, forming a
        // triangle around the first character.
        pooledEngine.getSystem(CharacterSystem.class).createCharacter(cam.viewportWidth / 2 - 70, cam.viewportHeight / 3 - 70, "Po", -1, 0.46f, 25);
        pooledEngine.getSystem(CharacterSystem.class).createCharacter(cam.viewportWidth / 2 + 70, cam.viewportHeight / 3 - 70, "Chi", 1, 0.46f, 30);
        // Only the current CharacterSystem receives input; clearing first drops the processor from
        // the previous level's engine.
        inputMultiplexer.clear();
        inputMultiplexer.addProcessor(pooledEngine.getSystem(CharacterSystem.class));
        // The view observes these three systems; their events (level end, all characters dead,
        // health bonus and others) reach listen.
        pooledEngine.getSystem(CharacterSystem.class).register(this);
        pooledEngine.getSystem(GenSystem.class).register(this);
        pooledEngine.getSystem(LevelManagerSystem.class).register(this);
        
        // Adding and removing the system lets Ashley call its addedToEngine and removedFromEngine
        // hooks while keeping it out of the engine's own update loop; render then updates it by
        // hand after all engine systems have run.
        removalSystem = new RemovalSystem();
        pooledEngine.addSystem(removalSystem);
        pooledEngine.removeSystem(removalSystem);
        // These three steps scan pooledEngine.getSystems(), so they must follow every addSystem
        // call above, or late systems would be missed.
        resetEnemy();
        try {
            resetSystemsObSystem();
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        resetRemovalListener();
    }

    /**
     * Clears GenSystem's generator list and registers every engine system that implements
     * EnemyGeneration, so each rebuild starts with exactly the generators present in the new
     * engine.
     */
    private void resetEnemy() {
        new EnemyBuilder(pooledEngine, cam);
        pooledEngine.getSystem(GenSystem.class).clearGenerations();
        ImmutableArray<EntitySystem> systems = pooledEngine.getSystems();
        for (int i = 0, len = systems.size(); i < len; i++) {
            EntitySystem system = systems.get(i);
            if (system instanceof EnemyGeneration) {
                EnemyGeneration eg = (EnemyGeneration) system;
                pooledEngine.getSystem(GenSystem.class).registerGeneration(eg);
            }

        }
    }

    public void resetEnemySystem() {
    }
    /**
     * For each system in the engine, every map entry whose key array lists that system's exact
     * class registers the engine's instance of the entry's value class with it.
     */
    private void resetSystemsObSystem() throws ClassNotFoundException {
        Set<Map.Entry<Class[], Class>> entries = systemsObsystem.entrySet();
        ImmutableArray<EntitySystem> systems = pooledEngine.getSystems();
        for(int i=0,n=systems.size();i<n;i++) {
            EntitySystem system = systems.get(i);
            for(Map.Entry<Class[],Class> e: entries) {
                Class[] key = e.getKey();
                Class value = e.getValue();
                for(Class observerClass: key) {
                    // Matching uses equals on the runtime class, so a subclass of a listed system
                    // is not registered.
                    if(observerClass.equals(system.getClass())) {
                        // The value class must implement GameObservable and the key class
                        // IObserverSystem, or these casts throw ClassCastException.
                        GameObservable observable = (GameObservable) pooledEngine.getSystem(value);
                        IObserverSystem o = (IObserverSystem) pooledEngine.getSystem(observerClass);
                        o.register(observable);
                        // The break ends only the scan of this key array; the outer loop still
                        // checks the remaining entries for the same system.
                        break;
                    }
                }
            }
        }
    }
    /**
     * Drops listeners left from the previous engine, then registers each system implementing
     * RemoveObjectListener under the type it reports.
     */
    private void resetRemovalListener() {
        removalSystem.removeListeners();
        ImmutableArray<EntitySystem> systems = pooledEngine.getSystems();
        for (int i = 0, len = systems.size(); i < len; i++) {
            EntitySystem system = systems.get(i);
            if (system instanceof RemoveObjectListener) {
                RemoveObjectListener rol = (RemoveObjectListener) system;
                removalSystem.registerListener(rol.getType(), rol);
            }
        }
    }
    /**
     * Set by HEALTH_BONUS and cleared only in create; while set, updateHealth raises health every
     * frame.
     */
    boolean increaseHealth;
    /**
     * Called once per character per frame. A living character gains 1 health per call until it
     * reaches max. A full bar whose star flag is off gets 2.5 s of star effect, and because
     * increaseHealth stays set, a new 2.5 s window starts each time the previous one clears the
     * flag.
     */
    void updateHealth(HealthBar bar, CharacterData data, float delta) {
        if (increaseHealth && data.health > 0) {
            if (data.health < data.maxHealth) {
                data.health = Math.min(data.maxHealth, data.health + 1);
            }
            else {
                if (!bar.star) {
                    bar.star = true;
                    bar.time = 2.5f;
                }
            }
        }
        bar.setHealth(data.health, data.maxHealth);
        // The revive ratio is drawn as the cyan ring when health is 0.
        bar.currentRevive = data.currentRevive / data.revive;
        bar.act(delta);
    }

    /**
     * Advances the world according to state, refreshes the three health bars and the coin and life
     * counters, then draws those HUD pieces with the stage's batch.
     */
    public void render(float delta) {
        // Uses the raw frame time rather than delta, capped at 0.2 s, so a 1.5 s hitch adds only
        // 0.2 s to the reported play time.
        playTime += Math.min(0.2f, Gdx.graphics.getDeltaTime());
        if (state == GameViewState.PLAYING || state == GameViewState.ENDLEVEL || state == GameViewState.DEATH) {
            pooledEngine.update(delta);
            // The removal system is outside the engine, so it runs here after every engine system
            // has finished its update.
            removalSystem.update(delta);

        }
        else {
            renderingSystem.update(delta);
        }
        // Bars are refreshed in every state, including pause, so their star and revive animations
        // keep playing.
        updateHealth(piHealthBar, GameData.instance.piData, delta);
        updateHealth(poHealthBar, GameData.instance.poData, delta);
        updateHealth(chiHealthBar, GameData.instance.chiData, delta);
        coinImage.act(delta);
        jewelImage.act(delta);
        coinText.act(delta);
        lifeText.act(delta);

        // Example: coin goes from 99 to 100, the text becomes "100", and the label is resized to
        // the wider text before being placed.
        if (currentCoin != GameData.instance.coin) {
            currentCoin = GameData.instance.coin;
            coinText.setText("" + currentCoin);
            coinText.invalidate();
            coinText.setSize(coinText.getWidth(), coinText.getHeight());
        }

        if (currentLife != GameData.instance.life) {
            currentLife = GameData.instance.life;
            lifeText.setText("" + currentLife);
            lifeText.invalidate();
            lifeText.setSize(lifeText.getWidth(), lifeText.getHeight());
        }

        // Each label's right edge sits against its icon's left edge and is centred vertically on
        // it; levelText goes 10 px under the life label, 5 px from the right edge.
        coinText.setPosition(coinImage.getX() - coinText.getWidth(), coinImage.getY() + coinImage.getHeight() * 0.5f - coinText.getHeight() / 2);
        lifeText.setPosition(jewelImage.getX() - lifeText.getWidth(), jewelImage.getY() + jewelImage.getHeight() * 0.5f - lifeText.getHeight() / 2);
        levelText.setPosition(hudCam.viewportWidth - levelText.getWidth() - 5, lifeText.getY() - 10 - levelText.getHeight());

        // The bars, icons and labels are not added to hudStage; they are acted and drawn by hand
        // with the HUD camera's projection.
        hudCam.update();
        Batch batch = hudStage.getBatch();
        batch.setProjectionMatrix(hudCam.combined);
        batch.begin();
        piHealthBar.draw(batch, 1);
        poHealthBar.draw(batch, 1);
        chiHealthBar.draw(batch, 1);
        coinImage.draw(batch, 1);
        coinText.draw(batch, 1);
        jewelImage.draw(batch, 1);
        lifeText.draw(batch, 1);
        batch.end();

    }
    /**
     * Handles the events posted by the registered systems. ENDLEVEL and CHARACTER_DEATH_ALL change
     * state only from PLAYING, but their bookkeeping runs in any state; RECREATE is forwarded only
     * while PLAYING; unknown events are passed straight on.
     */
    @Override
    public void listen(GameObserver observer, Object data) {
        // Level won: the end-level panel slides in only if play was running, and FLUSH_WEAPON, the
        // weapon snapshot and the analytics events run every time.
        if (data == GameEvent.ENDLEVEL) {
            if (state == GameViewState.PLAYING) {
                changeState(GameViewState.ENDLEVEL);
                if (SoundManager.getInstance().IS_SOUND) {
                    SoundManager.getInstance().play(SoundName.LV_COMPLETE);
                }
                if (MyMusic.getInstance().IS_MUSIC) {
                    MyMusic.getInstance().stop();
                }
            }
            post(GameEvent.FLUSH_WEAPON);
            // This snapshot is what the retry button restores, so a retry starts with the weapons
            // held when the last level ended.
            GameData.instance.piData.startWeapon = GameData.instance.piData.weapon;
            GameData.instance.poData.startWeapon = GameData.instance.poData.weapon;
            GameData.instance.chiData.startWeapon = GameData.instance.chiData.weapon;
            // Reports the capped play time, lives lost this level and retries this level, each as
            // a whole number.
            GameService.sendEvent(GameTrackerEvent.LEVEL_INFORMATION_CATEGORY, GameTrackerEvent.LEVEL_INFORMATION_EVENT_TIME,
                    GameTrackerEvent.LEVEL_INFORMATION_LABEL_TIME_PLAY_WIN, (long) playTime);
            GameService.sendEvent(GameTrackerEvent.LEVEL_INFORMATION_CATEGORY, GameTrackerEvent.LEVEL_INFORMATION_EVENT_LIFE,
                    GameTrackerEvent.LEVEL_INFORMATION_LABEL_LIFE_PER_LEVEL, (long) GameData.instance.life_per_level);
            GameService.sendEvent(GameTrackerEvent.LEVEL_INFORMATION_CATEGORY, GameTrackerEvent.LEVEL_INFORMATION_EVENT_RETRY,
                    GameTrackerEvent.LEVEL_INFORMATION_LABEL_RETRY_PER_LEVEL, (long) GameData.instance.retry_per_level);
            // Cleared only after it has been reported, so the retry count covers every attempt at
            // the level just won.
            GameData.instance.retry_per_level = 0;
        }
        else if (data == GameEvent.CHARACTER_DEATH_ALL) {
            // The life is taken before changeState reads it. Example: life 1 becomes 0, so DEATH
            // shows the lose panel rather than the retry panel.
            GameData.instance.addLife(-1);
            if (state == GameViewState.PLAYING) {
                changeState(GameViewState.DEATH);
                if (SoundManager.getInstance().IS_SOUND) {
                    SoundManager.getInstance().play(SoundName.LV_FAIL);
                }
                if (MyMusic.getInstance().IS_MUSIC) {
                    MyMusic.getInstance().stop();
                }
            }
            post(GameEvent.FLUSH_WEAPON);
            GameService.sendEvent(GameTrackerEvent.LEVEL_INFORMATION_CATEGORY, GameTrackerEvent.LEVEL_INFORMATION_EVENT_TIME,
                    GameTrackerEvent.LEVEL_INFORMATION_LABEL_TIME_PLAY_LOSE, (long) playTime);
        }
        else if (data == GameEvent.HEALTH_BONUS) {
            // Only sets the flag; the actual healing happens frame by frame in updateHealth.
            increaseHealth = true;
        }
        else if (data == GameEvent.RECREATE) {
            // Outside PLAYING the event is dropped, and nothing is posted or stopped.
            if (state == GameViewState.PLAYING) {
                post(data);
                if (MyMusic.getInstance().IS_MUSIC) {
                    MyMusic.getInstance().stop();
                }
            }
        }
        else {
            // Every other event passes through unchanged to this view's own observers.
            post(data);
        }
    }
    /**
     * Run at the end of the lose panel's slide: fades the black foreground to opaque over 0.3 s
     * and then posts TO_MENU.
     */
    Runnable loseRunnable = new Runnable() {
        @Override
        public void run() {
            foreGround.addAction(Actions.sequence(Actions.visible(true), Actions.alpha(1.0f, 0.3f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            post(GameEvent.TO_MENU);
                        }
                    })));
        }
    };
    /**
     * Run at the end of the end-level slide: after the same 0.3 s fade it posts RECREATE carrying
     * the next level.
     */
    Runnable nextLevelRunnable = new Runnable() {
        @Override
        public void run() {
            foreGround.addAction(Actions.sequence(Actions.visible(true), Actions.alpha(1.0f, 0.3f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // LV is used as an index into Level.values(); one past the last index
                            // wraps to 0. Example: with 5 levels, LV 4 becomes 5, which equals the
                            // length, so level 0 is chosen.
                            int level = GameData.instance.infoLV.LV;
                            Level[] levels = Level.values();
                            level ++;
                            if(level == levels.length) level = 0;
                            // The target level travels in the shared userData field of the
                            // RECREATE constant.
                            GameEvent.RECREATE.userData = levels[level];
                            post(GameEvent.RECREATE);
                        }
                    })));
        }
    };

    /**
     * Only transitions out of PLAYING and PAUSE are handled; any other pair leaves state and the
     * panels as they are. Each accepted transition sets state, calls showBigAds when an ads
     * service is present, and starts a 0.5 s slide.
     */
    public void changeState(GameViewState to) {
        if (state == GameViewState.PLAYING) {
            if (to == GameViewState.PAUSE) {
                state = to;
                pauseGroup.clearActions();
                // Slides the pause panel up to 100 px above the screen's vertical centre with an
                // overshooting ease.
                pauseGroup.addAction(Actions.moveTo(
                        pauseGroup.getX(),
                        hudCam.viewportHeight / 2 - pauseGroup.getHeight() / 2 + 100, 0.5f, Interpolation.swingOut));
                if(GameService.gameAds != null) GameService.gameAds.showBigAds(true);
            }
            else if (to == GameViewState.ENDLEVEL) {
                if(GameService.gameAds != null) GameService.gameAds.showBigAds(false);
                state = to;
                // Slides in from the left to the centre, waits 1 s, slides off past the right
                // edge, then jumps back to the x and y read when this sequence was built
                // (off-screen left) before running nextLevelRunnable.
                endLevelGroup.addAction(Actions.sequence(Actions.moveTo(
                        hudCam.viewportWidth / 2 - endLevelGroup.getWidth() / 2,
                        endLevelGroup.getY(), 0.5f, Interpolation.swingOut),
                        Actions.delay(1), Actions.moveTo(
                        hudCam.viewportWidth,
                        endLevelGroup.getY(), 0.5f, Interpolation.swingIn),
                        Actions.moveTo(endLevelGroup.getX(), endLevelGroup.getY()), Actions.run(nextLevelRunnable)));
            }
            else if (to == GameViewState.DEATH) {
                if(GameService.gameAds != null) GameService.gameAds.showBigAds(true);
                state = to;
                // Life was already decremented in listen, so this tests the lives left after this
                // death.
                if (GameData.instance.life > 0) {
                    retryGroup.clearActions();
                    retryGroup.addAction(Actions.moveTo(
                            retryGroup.getX(),
                            hudCam.viewportHeight / 2 - retryGroup.getHeight() / 2 + 100, 0.5f, Interpolation.swingOut));
                }
                else {
                    // Same slide-through pattern as the end-level panel, ending in loseRunnable.
                    loseGroup.addAction(Actions.sequence(Actions.moveTo(
                            hudCam.viewportWidth / 2 - loseGroup.getWidth() / 2,
                            loseGroup.getY(), 0.5f, Interpolation.swingOut),
                            Actions.delay(1), Actions.moveTo(
                            hudCam.viewportWidth,
                            loseGroup.getY() , 0.5f, Interpolation.swingIn),
                            Actions.moveTo(loseGroup.getX(), loseGroup.getY()),Actions.run(loseRunnable)));
                }
            }
        }
        else if (state == GameViewState.PAUSE) {
            // Resuming slides the pause panel back below the bottom edge.
            if (to == GameViewState.PLAYING) {
                if(GameService.gameAds != null) GameService.gameAds.showBigAds(false);
                state = to;
                pauseGroup.clearActions();
                pauseGroup.addAction(Actions.moveTo(
                        pauseGroup.getX(),
                        -pauseGroup.getHeight(), 0.5f, Interpolation.swingIn));
            }
            else if (to == GameViewState.ENDLEVEL) {
                // Leaving pause for ENDLEVEL only hides the pause panel; this branch starts
                // neither the end-level slide nor nextLevelRunnable.
                if(GameService.gameAds != null) GameService.gameAds.showBigAds(false);
                state = to;
                pauseGroup.clearActions();
                pauseGroup.addAction(Actions.moveTo(
                        pauseGroup.getX(),
                        -pauseGroup.getHeight(), 0.5f, Interpolation.swingIn));
            }
        }
    }

    /**
     * Progress bar across the top: a background, a marker, and a head–body–tail fill whose body is
     * stretched to show how far the team has moved through the map.
     */
    private Group createPathGroup() {
        final Image barBack = new Image(GameAsset.getInstance().fetch(TextureAtlasName.HUD).findRegion("pathBarBack"));
        final Image barPoint = new Image(GameAsset.getInstance().fetch(TextureAtlasName.HUD).findRegion("pathBarPoint"));
        final Image head = new Image(GameAsset.getInstance().fetch(TextureAtlasName.HUD).findRegion("pathBar1"));
        final Image body = new Image(GameAsset.getInstance().fetch(TextureAtlasName.HUD).findRegion("pathBar2"));
        final Image tail = new Image(GameAsset.getInstance().fetch(TextureAtlasName.HUD).findRegion("pathBar3"));
        Group pathGroup = new Group() {
            @Override
            public void act(float delta) {
                // Progress is movingPath over SIZE_MAP, capped at 1. Example: 300 of 1200 gives
                // 0.25.
                float percentage = Math.min(1, GameData.instance.movingPath * 1.0f / GameData.instance.infoLV.SIZE_MAP);
                // The marker moves along the background but stops one marker width short of the
                // right end.
                barPoint.setPosition(Math.min(barBack.getWidth() - barPoint.getWidth(), barBack.getWidth() * Math.min(1, percentage)), barPoint.getY());
                head.setPosition(4, barBack.getHeight() / 2 - head.getHeight() / 2);
                body.setPosition(head.getX() + head.getWidth(), head.getY());
                body.setOrigin(0, body.getHeight() / 2);
                // The fill space is the background width minus 4 px padding on each side and the
                // head and tail widths. Example: background 200, head 10, tail 10 gives 172 px; at
                // 0.25 that is 43 px, which is a scale of 10.75 for a 4 px body.
                body.setScale((barBack.getWidth() - 4 - 4 - head.getWidth() - tail.getWidth()) * percentage / body.getWidth(), 1);
                // The tail follows the scaled width of the body, not its unscaled width.
                tail.setPosition(body.getX() + body.getWidth() * body.getScaleX(), body.getY());
                super.act(delta);
            }
        };
        pathGroup.addActor(barBack);
        pathGroup.addActor(head);
        pathGroup.addActor(body);
        pathGroup.addActor(tail);
        pathGroup.addActor(barPoint);
        pathGroup.setSize(barBack.getWidth(), barBack.getHeight());
        barPoint.setPosition(0, pathGroup.getHeight() / 2 - barPoint.getHeight() / 2);
        // The bar never takes touches, so input under it reaches the actors or processors below.
        pathGroup.setTouchable(Touchable.disabled);
        return pathGroup;
    }

    /**
     * Static board with a centred "Lose" label; its size matches the board so changeState can
     * centre it.
     */
    private Group createLoseGroup() {
        Group loseGroup = new Group();
        GameSprite background = new GameSprite(0, 0, GameAsset.getInstance().fetch(TextureAtlasName.HUD).findRegion("avatarBoard"));
        Label label = new Label("Lose", new LabelStyle(GameAsset.getInstance().fonts.font, Color.DARK_GRAY));
        // Centres the label on the board using the label's current size.
        label.setPosition(background.getX() + background.getWidth() * 0.5f - label.getWidth() / 2,
                background.getY() + background.getHeight() * 0.5f - label.getHeight() / 2);
        loseGroup.addActor(background);
        loseGroup.addActor(label);
        loseGroup.setSize(background.getWidth(), background.getHeight());
        return loseGroup;
    }

    /**
     * Same board and layout as the lose panel, with "Complete Level" text.
     */
    private Group createEndLevelGroup() {
        Group nextLevelGroup = new Group();
        GameSprite background = new GameSprite(0, 0, GameAsset.getInstance().fetch(TextureAtlasName.HUD).findRegion("avatarBoard"));
        Label label = new Label("Complete Level", new LabelStyle(GameAsset.getInstance().fonts.font, Color.DARK_GRAY));
        label.setPosition(background.getX() + background.getWidth() * 0.5f - label.getWidth() / 2,
                background.getY() + background.getHeight() * 0.5f - label.getHeight() / 2);
        nextLevelGroup.addActor(background);
        nextLevelGroup.addActor(label);
        nextLevelGroup.setSize(background.getWidth(), background.getHeight());
        return nextLevelGroup;
    }

    /**
     * Shown after a death with lives left: one button returns to the menu and one replays the same
     * level.
     */
    private Group createRetryGroup() {
        Group retryGroup = new Group();
        GameSprite background = new GameSprite(0, 0, GameAsset.getInstance().fetch(TextureAtlasName.HUD).findRegion("avatarBoard"));

        GameSprite backSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(TextureAtlasName.HUD).findRegion("menu"));
        GameButtonAbstract back = new GameButtonAbstract(backSprite.getWidth(), backSprite.getHeight(), new GameButtonAbstract.ButtonClicked() {
            @Override
            public void clicked() {
                // Saves the current level index before leaving, so the menu can resume at it.
                GameData.putInt(GameData.CURRENT_LEVEL, GameData.instance.infoLV.LV);
                post(GameEvent.TO_MENU);
            }
        });
        back.addActor(backSprite);

        GameSprite continueSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(TextureAtlasName.HUD).findRegion("replay"));
        GameButtonAbstract cont = new GameButtonAbstract(continueSprite.getWidth(), continueSprite.getHeight(), new GameButtonAbstract.ButtonClicked() {
            @Override
            public void clicked() {
                // Retry works only with lives left. Weapons go back to the snapshot taken at the
                // last level end or shop equip, and the same level is rebuilt.
                if (GameData.instance.life > 0) {
                    GameData.instance.piData.weapon = GameData.instance.piData.startWeapon;
                    GameData.instance.poData.weapon = GameData.instance.poData.startWeapon;
                    GameData.instance.chiData.weapon = GameData.instance.chiData.startWeapon;
                    // Unlike nextLevelRunnable, the index is not advanced, so RECREATE rebuilds
                    // the level just lost.
                    int level = GameData.instance.infoLV.LV;
                    Level[] levels = Level.values();
                    GameEvent.RECREATE.userData = levels[level];
                    post(GameEvent.RECREATE);
                    // Counted per level and reported and reset on the next ENDLEVEL.
                    GameData.instance.retry_per_level ++;
                }
            }
        });
        cont.addActor(continueSprite);

        retryGroup.addActor(background);
        retryGroup.addActor(back);
        retryGroup.addActor(cont);
        retryGroup.setSize(background.getWidth(), background.getHeight());
        // The two buttons sit 10 px either side of the board's centre line, both centred
        // vertically.
        back.setPosition(retryGroup.getWidth() / 2 - 10 - back.getWidth(), retryGroup.getHeight() / 2 - back.getHeight() / 2);
        cont.setPosition(retryGroup.getWidth() / 2 + 10, retryGroup.getHeight() / 2 - cont.getHeight() / 2);

        return retryGroup;
    }

    /**
     * Menu, resume and settings buttons on the same board; resume calls changeState(PLAYING),
     * which only has an effect while paused.
     */
    private Group createPauseGroup() {
        Group pauseGroup = new Group();
        GameSprite background = new GameSprite(0, 0, GameAsset.getInstance().fetch(TextureAtlasName.HUD).findRegion("avatarBoard"));

        GameSprite backSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(TextureAtlasName.HUD).findRegion("menu"));
        GameButtonAbstract back = new GameButtonAbstract(backSprite.getWidth(), backSprite.getHeight(), new GameButtonAbstract.ButtonClicked() {
            @Override
            public void clicked() {
                GameData.putInt(GameData.CURRENT_LEVEL, GameData.instance.infoLV.LV);
                post(GameEvent.TO_MENU);
            }
        });
        back.addActor(backSprite);

        GameSprite continueSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(TextureAtlasName.HUD).findRegion("play"));
        GameButtonAbstract cont = new GameButtonAbstract(continueSprite.getWidth(), continueSprite.getHeight(), new GameButtonAbstract.ButtonClicked() {
            @Override
            public void clicked() {
                changeState(GameViewState.PLAYING);
            }
        });
        cont.addActor(continueSprite);
        
        GameSprite settingSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(TextureAtlasName.HUD).findRegion("setting"));
        GameButtonAbstract setting = new GameButtonAbstract(settingSprite.getWidth(), settingSprite.getHeight(), new GameButtonAbstract.ButtonClicked() {
            @Override
            public void clicked() {
                // Opens the sound settings popup; the game remains paused.
                soundPopup.active(true);
            }
        });
        setting.addActor(settingSprite);
        pauseGroup.addActor(background);
        pauseGroup.addActor(back);
        pauseGroup.addActor(cont);
        pauseGroup.addActor(setting);
        pauseGroup.setSize(background.getWidth(), background.getHeight());
        // Resume is centred and the other two buttons sit 10 px to its left and right.
        cont.setPosition(pauseGroup.getWidth() / 2 - cont.getWidth() / 2, pauseGroup.getHeight() / 2 - cont.getHeight() / 2);
        back.setPosition(cont.getX() - 10 - back.getWidth(), pauseGroup.getHeight() / 2 - back.getHeight() / 2);
        setting.setPosition(cont.getX() + cont.getWidth() + 10, pauseGroup.getHeight() / 2 - setting.getHeight() / 2);

        return pauseGroup;
    }

    /**
     * Character icon with a circular gauge drawn behind it: health while alive, revive progress at
     * zero health, and a burst of stars while star is set.
     */
    private static class HealthBar extends Group {
        GameSprite icon;
        ShapeRenderer shapeRenderer;
        Color healthColor, lowColor;
        int maxHealth = 1,  currentHealth = 1;
        /**
         * currentRevive is the 0–1 fill of the revive ring; count and time pace the star effect.
         */
        public float currentRevive,count,time;
        public boolean star;
        /**
         * Shared by every bar; each sprite handed out is given its pool through setPool.
         */
        final static Pool<PoolableGameSprite> stars = new Pool<PoolableGameSprite>() {
            @Override
            public PoolableGameSprite obtain() {
                PoolableGameSprite object = super.obtain();
                object.setPool(this);
                return object;
            }
            @Override
            protected PoolableGameSprite newObject() {
                return new PoolableGameSprite();
            }
        };
        /**
         * The icon is shown at 60% of its region size, and the group takes that size, so the gauge
         * is centred on and sized from the icon.
         */
        public HealthBar(TextureRegion icon, ShapeRenderer shapeRenderer, Color healthColor, Color lowColor) {
            // The colours are copied into the bar's own Color objects, since draw writes their
            // alpha.
            this.healthColor = new Color(Color.WHITE);
            this.lowColor = new Color(Color.WHITE);
            count = 0;
            time = 0;
            this.icon = new GameSprite(0, 0, new TextureRegion(icon));
            addActor(this.icon);
            this.icon.setSize(this.icon.getWidth() * 0.6f, this.icon.getHeight() * 0.6f);
            setSize(this.icon.getWidth(), this.icon.getHeight());
            this.healthColor.set(healthColor);
            this.lowColor.set(lowColor);
            this.shapeRenderer = shapeRenderer;
        }
        /**
         * While star is on and time remains, counts time down and emits a star at most every 0.1
         * s; leftover time is dropped at each emission, so a 2.5 s window yields fewer than 25
         * stars.
         */
        @Override
        public void act(float delta) {
            if(star && time > 0) {
                time -= delta;
                if(time < 0) star = false;
                count += delta;
                if(count > 0.1f) {
                    count = 0;
                    //Effect star
                    GameSprite star = stars.obtain();
                    star.changeRegion(GameAsset.getInstance().fetch(TextureAtlasName.EFFECT).findRegion("star"));
                    star.setPosition(getWidth()/2-star.getWidth()/2, getHeight()/2-star.getHeight()/2);
                    addActor(star);
                    // Each star drifts up to 50 px in each axis, doubles in size over 0.6 s, fades
                    // during the last 0.3 s and then removes itself.
                    star.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(MathUtils.random(-50f,50f),MathUtils.random(-50f,50f),0.6f),
                            Actions.scaleTo(2,2,0.6f),Actions.sequence(Actions.delay(0.3f),Actions.alpha(0,0.3f))),Actions.removeActor()));
                }
            }
            super.act(delta);
        }

        /**
         * Only stores the values; draw reads them on the next frame.
         */
        public void setHealth(int currentHealth, int maxHealth) {
            if (this.currentHealth == currentHealth && this.maxHealth == maxHealth) return;
            this.currentHealth = currentHealth;
            this.maxHealth = maxHealth;
        }

        /**
         * Ends the sprite batch to draw the gauge with the shape renderer, restarts the batch,
         * then draws the icon, greyed out when health is 0 or below.
         */
        @Override
        public void draw(Batch batch, float parentAlpha) {
            float percentage = currentHealth * 1.0f / maxHealth;
            if (currentHealth > 0) {
                Color color;
                // Below 20% the low colour is used. Example: 3 of 20 is 0.15, so lowColor.
                if (percentage >= 0.2) {
                    color = healthColor;
                }
                else {
                    color = lowColor;
                }
                if (percentage > 0) {
                    // The batch must be ended before the shape renderer begins, and the shape
                    // renderer takes the batch's matrices so both draw in the same space.
                    batch.end();
                    shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
                    shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
                    shapeRenderer.begin(ShapeType.Filled);
                    Gdx.gl.glEnable(GL20.GL_BLEND);
                    Gdx.gl.glBlendFunc(770, 771);
                    // A half-transparent outer ring at 1.2 times the icon radius, then an opaque
                    // disc at 1.13 times, leaving a thin translucent rim.
                    color.a = 0.5f;
                    shapeRenderer.setColor(color);
                    circle(getX() + getWidth() / 2, getY() + getHeight() / 2, 1.2f * (getWidth() / 2), 50, currentHealth * 1.0f / maxHealth, 1, -1);
                    color.a = 1.0f;
                    shapeRenderer.setColor(color);
                    circle(getX() + getWidth() / 2, getY() + getHeight() / 2, 1.13f * (getWidth() / 2), 50, currentHealth * 1.0f / maxHealth, 1, -1);
                    shapeRenderer.end();
                    Gdx.gl.glDisable(GL20.GL_BLEND);
                    batch.begin();
                }
            }
            else {
                // At zero health the same two rings are drawn in cyan and filled by currentRevive
                // instead of health.
                Color color = Color.CYAN;
                batch.end();
                shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
                shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
                shapeRenderer.begin(ShapeType.Filled);
                Gdx.gl.glEnable(GL20.GL_BLEND);
                Gdx.gl.glBlendFunc(770, 771);
                color.a = 0.5f;
                shapeRenderer.setColor(color);
                circle(getX() + getWidth() / 2, getY() + getHeight() / 2, 1.2f * (getWidth() / 2), 50, currentRevive, 1, -1);
                color.a = 1.0f;
                shapeRenderer.setColor(color);
                circle(getX() + getWidth() / 2, getY() + getHeight() / 2, 1.13f * (getWidth() / 2), 50, currentRevive, 1, -1);
                shapeRenderer.end();
                Gdx.gl.glDisable(GL20.GL_BLEND);
                batch.begin();
            }
            // The grayscale shader is set only around the icon drawing and cleared right after, so
            // later batch drawing is not affected.
            if (percentage <= 0) {
                batch.setShader(ShaderManager.GRAYSCALE);
                ShaderManager.GRAYSCALE.setUniformf("unit", 1.0f);
                ShaderManager.GRAYSCALE.setUniformf("bright", 1.0f);
            }
            super.draw(batch, parentAlpha);
            if (percentage <= 0) {
                batch.setShader(null);
            }
        }

        // Filled pie: draws only the last `percentage` part of the segments, starting at the top.
        public void circle(float x, float y, float radius, int segments, float percentage, int cosM, int sinM) {
            // Emits triangles directly into the shape renderer's immediate renderer, so it must be
            // called between begin(ShapeType.Filled) and end.
            ImmediateModeRenderer renderer = shapeRenderer.getRenderer();
            Color color = shapeRenderer.getColor();
            float angle = 2 * MathUtils.PI / segments;
            float cos = cosM * MathUtils.cos(angle);
            float sin = sinM * MathUtils.sin(angle);
            float cx = 0, cy = radius;
            // Number of leading segments skipped. Example: 50 segments at 0.5 fill gives 25, so
            // the loop draws only from index 25 on.
            int discard = (int) (segments * (1 - percentage));
            // Each drawn step is one triangle: the centre, the current rim point and the rotated
            // next rim point.
            for (int i = 0; i <= segments; i++) {
                if (i >= discard) {
                    renderer.color(color);
                    renderer.vertex(x, y, 0);
                    renderer.color(color);
                    renderer.vertex(x + cx, y + cy, 0);
                }
                // Rotates the rim point by one segment angle; with sinM -1 the rotation runs
                // clockwise starting from the top at (0, radius).
                float temp = cx;
                cx = cos * cx - sin * cy;
                cy = sin * temp + cos * cy;
                if (i >= discard) {
                    renderer.color(color);
                    renderer.vertex(x + cx, y + cy, 0);
                }
            }
        }
    }

    /**
     * The removal system created by the most recent create; null before create has been called.
     */
    public RemovalSystem getRemovalCurrentSystem() {
        return removalSystem;
    }

    /**
     * Starts the level that create built: sets PLAYING, fades the black foreground away, resets
     * the characters' weapons and switches from the menu music to the level's track.
     */
    public void play() {
        state = GameViewState.PLAYING;
        // Shows the foreground, holds it for 0.2 s, fades it to transparent over 0.3 s and hides
        // it so it no longer draws.
        foreGround.addAction(Actions.sequence(Actions.show(),Actions.delay(0.2f),Actions.alpha(0.0f,0.3f),Actions.visible(false)));
        pooledEngine.getSystem(CharacterSystem.class).resetWeapon();
        // The track is chosen by LV + 1, so MusicName must have at least LV + 2 entries. Example:
        // level 0 plays the second entry at volume 0.6.
        MyMusic.getInstance().play(MusicName.values()[GameData.instance.infoLV.LV + 1], 0.6f);
    }

}
