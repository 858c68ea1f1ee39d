/*
 * Loads and holds the game's graphics, fonts, particles, Spriter models, sounds and music in one
 * lazily created instance, keyed by nested enums whose constants carry each asset's file path and
 * settings. A caller gets the instance, runs load once with a batch, a shape renderer and a
 * quality flag, then reads assets through the fetch overloads or the public maps. load fills the
 * maps in a fixed order: atlases first, because particles, Spriter models and atlas-based
 * animations look up their images in them, then generated textures, which texture-based animations
 * split. After those come particles with their pools, Spriter models, frame animations stored on
 * the AnimationName constants, fonts, sounds and music. dispose releases everything and empties
 * the maps.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.StreamUtils;
import com.rennovel.escaptaingun.pool.ParticlePool;
import com.rennovel.escaptaingun.pool.SpriterPool;
import com.rennovel.escaptaingun.sound.MySound;
import com.rennovel.spriter.LibGdxAtlasLoader;
import com.rennovel.spriter.LibGdxDrawer;
import com.rennovel.spriter.LibGdxLoader;
import com.rennovel.texture.MyTextureAtlas;
import com.rennovel.texture.TextureGenerator;
import com.rennovel.texture.TextureInfo;
import com.rennovel.texture.TextureInfoBag;
import com.brashmonkey.spriter.Data;
import com.brashmonkey.spriter.Entity;
import com.brashmonkey.spriter.Loader;
import com.brashmonkey.spriter.Player;
import com.brashmonkey.spriter.SCMLReader;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class GameAsset implements ProguardInterface {

	/**
	 * Each map is empty until load runs, and dispose clears it again, so a lookup made outside
	 * that window returns null.
	 */
	public HashMap<SpriterName, SpriterTexture> spriters = new HashMap<>();
	public HashMap<TextureAtlasName, TextureAtlas> atlases = new HashMap<>();
	public HashMap<TextureName, Texture> textures = new HashMap<>();
	public HashMap<ParticleName, ParticleEffect> particles = new HashMap<>();
	public HashMap<SoundName, Array<MySound>> sounds = new HashMap<>();
	public HashMap<MusicName, Music> musics = new HashMap<>();
	public AssetFonts fonts;

	private static GameAsset instance;

	private GameAsset() {
	}

	/**
	 * The constructor is private, so this is the only way to get an instance; it is created on the
	 * first call and the same object is returned afterwards.
	 */
	public static final GameAsset getInstance() {
		if (instance == null)
			instance = new GameAsset();
		return instance;
	}

	/**
	 * Describes a sprite-sheet animation either as a named region of an atlas (useAtlas true) or
	 * as a whole generated texture (useAtlas false), cut into a row by col grid; load builds the
	 * Animation and stores it on the constant.
	 */
	public enum AnimationName {
		EXPLORE(false, null, null, TextureName.EXPLORE, 1, 7, 0.05f, false), COIN(true, TextureAtlasName.EFFECT,
				"coins", null, 1, 13, 0.05f, false), FOLLOWBULLET(true, TextureAtlasName.CHARACTER, "danduoi", null, 1,
						3, 0.05f, true), CRACKLAND(false, null, null, TextureName.CRACKLAND, 1, 4, 0.06f,
								false), BAT(false, null, null, TextureName.BOSSMAP1BAT, 1, 7, 0.05f,
										true), DRACULA_APPEAR(true, TextureAtlasName.BOSS_DRACULA, "dracula1", null, 1,
												4, 0.03f, false), DRACULA_ATTACK(true, TextureAtlasName.BOSS_DRACULA,
														"dracula2", null, 1, 4, 0.03f,
														false), DRACULA_STAND(true, TextureAtlasName.BOSS_DRACULA,
																"dracula3", null, 1, 4, 0.03f,
																false), DRACULA_BAT(true, TextureAtlasName.BOSS_DRACULA,
																		"draculaBat", null, 1, 7, 0.03f,
																		false), BINGO_LAN(false, null, null,
																				TextureName.BINGO_LAN, 2, 7, 0.08f, 13,
																				true);
		/**
		 * Chooses the frame source in load: atlas and region are read only when this is true,
		 * texture only when it is false.
		 */
		boolean useAtlas;
		TextureAtlasName atlas;
		String region;
		TextureName texture;
		int row;
		int col;
		/**
		 * Seconds each frame is shown, passed to the Animation as its frame duration.
		 */
		float step;
		boolean loop;
		/**
		 * Zero means all row times col cells become frames; a positive value stops frame
		 * collection after that many cells.
		 */
		int total;
		/**
		 * Null until load has run, so getAnimation returns null before then.
		 */
		Animation animation;

		AnimationName(boolean useAtlas, TextureAtlasName atlas, String region, TextureName texture, int row, int col,
				float step, boolean loop) {
			this.useAtlas = useAtlas;
			this.atlas = atlas;
			this.region = region;
			this.texture = texture;
			this.row = row;
			this.col = col;
			this.step = step;
			this.loop = loop;
		}

		/**
		 * Used when the sheet's last row is partly empty, as with BINGO_LAN, whose 2 by 7 grid
		 * holds only 13 frames.
		 */
		AnimationName(boolean useAtlas, TextureAtlasName atlas, String region, TextureName texture, int row, int col,
				float step, int total, boolean loop) {
			this.useAtlas = useAtlas;
			this.atlas = atlas;
			this.region = region;
			this.texture = texture;
			this.row = row;
			this.col = col;
			this.step = step;
			this.loop = loop;
			this.total = total;
		}

		public Animation getAnimation() {
			return animation;
		}
	}

	/**
	 * The field initializers load the three fonts when an instance is constructed, before the
	 * constructor body runs; load constructs one after the animations are built.
	 */
	public static class AssetFonts {
		public final BitmapFont font = new BitmapFont(Gdx.files.internal("font/font2.fnt"), false);
		public final BitmapFont shopFont_30 = new BitmapFont(Gdx.files.internal("font/shopFont-30.fnt"), false);
		public final BitmapFont shopFont_16 = new BitmapFont(Gdx.files.internal("font/shopFont-16.fnt"), false);

		public AssetFonts() {
			// Linear filtering on each font's page texture smooths the glyphs when text is drawn
			// scaled.
			font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			shopFont_30.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			shopFont_16.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}

		public void dispose() {
			font.dispose();
			shopFont_16.dispose();
			shopFont_30.dispose();

		}
	}

	public enum MusicName {
		MENU("data/music/menu.mp3"), MAP1("data/music/map1.mp3"), MAP2("data/music/map2.mp3"),
		MAP3("data/music/map1.mp3"), MAP4("data/music/map2.mp3"), MAP5("data/music/map1.mp3"),
		MAP6("data/music/map2.mp3"), MAP7("data/music/map1.mp3"), MAP8("data/music/map2.mp3"),
		BOSS_STAGE("data/music/boss_stage.mp3");
		/**
		 * Several constants share one path, and load relies on this to give them a single shared
		 * Music object.
		 */
		String name;

		MusicName(String name) {
			this.name = name;
		}
	}

	public enum ParticleName {
		STAR("gfx/particle/starExplore", "gfx/particle", null, 10),
		HUMANBLOOD("gfx/particle/Mau2", "gfx/particle", null, 30),
		CREATUREBLOOD("gfx/particle/dinhdan", "gfx/particle", null, 30),
		EFFECTGUN("gfx/particle/effect_gun", "gfx/particle", null, 30),
		CHARACTERDEAD("gfx/particle/nvchet", "gfx/particle", null, 30),
		STARCOIN("gfx/particle/star", "gfx/particle", null, 10),
		BIG_DESTROY("gfx/particle/Big_destroy2", "gfx/particle", SoundName.BIG_DESTROY, 50),
		SMALL_DESTROY("gfx/particle/No vua", "gfx/particle", null, 50),
		NORMAL_DESTROY("gfx/particle/No vua", "gfx/particle", null, 50),
		FIRE("gfx/particle/fire", "gfx/particle", null, 50),
		SPREADINGEFFECT("gfx/particle/trungdantoa", "gfx/particle", null, 10),
		FLAMEBULLET("gfx/particle/danlua", "gfx/particle", null, 10),
		FREEZEBULLET("gfx/particle/danbang", "gfx/particle", null, 10),
		FREEZE_EXPLORE("gfx/particle/bangno", "gfx/particle", null, 20),
		LAZERHEAD("gfx/particle/laze", "gfx/particle", null, 5),
		FIREWORK("gfx/particle/danphaohoa", "gfx/particle", null, 5),
		BROKEN_SNOW("gfx/particle/tuyetvo", "gfx/particle", null, 5),
		BROKEN_NHAMTHACH("gfx/particle/nhamthachno", "gfx/particle", null, 5),
		DINH_LUA("gfx/particle/dinhlua", "gfx/particle", null, 30),
		BOSS_EXPLORE("gfx/particle/Boss no", "gfx/particle", null, 30);
		String effectFilePath, imageDirPath;
		/**
		 * Only BIG_DESTROY links a sound here; the other constants leave it null.
		 */
		public SoundName soundName;
		/**
		 * Number of effects borrowed from and returned to the particle pool when load primes it,
		 * for example 30 for HUMANBLOOD.
		 */
		int init;

		ParticleName(String efp, String idp, SoundName sound, int init) {
			effectFilePath = efp;
			imageDirPath = idp;
			soundName = sound;
			this.init = init;
		}
	}

	public enum SoundName {
		LV_COMPLETE(0, "data/music/lv_complete.mp3"), LV_FAIL(0, "data/music/lv_failed.mp3"),
		CLICK_BUTTON(0, "data/music/click.mp3"), CHANGE_GUN(0, "data/music/changeGun.mp3"),
		
		PI_BE_HIT(0, "data/music/Pi_hit.mp3"), PI_DIE(0, "data/music/Pi_die.mp3"), PO_BE_HIT(0, "data/music/Po_hit.mp3"),
		PO_DIE(0, "data/music/Po_die.mp3"), CHI_BE_HIT(0, "data/music/Chi_hit.mp3"), CHI_DIE(0, "data/music/Chi_die.mp3"),
		
		ZB_BE_HIT(0.5f, "data/music/shoot_hazard.mp3"), REVIVE(0.2f, "data/music/revive.mp3"),
		ZB_RUN_DIE(0.5f, "data/music/zb_die.mp3"),

		BOX_BREAK(0, "data/music/box_break.mp3"), SHOOT_HAZARD(0.5f, "data/music/shoot_hazard.mp3"),
		SMALL_DESTROY(0.2f, "data/music/small_destroy.mp3"), NORMAL_DESTROY(0.2f, "data/music/normal_destroy.mp3"),
		BIG_DESTROY(0.2f, "data/music/big_destroy.mp3"), FLOWER_SHOOT(0.1f, "data/music/flower.mp3"),

		GUN_ONE(0.2f, "data/music/gun_one.mp3"), GUN_LAZER(0, "data/music/gun_lazer.mp3"),
		GUN_FIRE(0, "data/music/gun_fire.mp3"), GUN_SNOW(2f, "data/music/gun_snow.mp3"),
		GUN_FIREWORK(0, "data/music/gun_firework.mp3"), GUN_CLUSTER(0, "data/music/gun_cluster.mp3"),
		GUN_QUICK(0, "data/music/gun_quick.mp3"),

		BAT_FLY(5f, "data/music/bat_fly.mp3"), SNOW_THROW(0, "data/music/snow_throw.mp3"),
		SNOW_COLLID(0, "data/music/snow_collid.mp3"), BOSS_DRACULA(15f, "data/music/boss_dracula.mp3"),

		BOSS_THROW_AXE_HIT(1f, "data/music/boss_throw_axe_hit.mp3"),
		BOSS_THROW_AXE_RUN(0.3f, "data/music/boss_throw_axe_run.mp3"),
		BOSS_THROW_AXE_DIE(2f, "data/music/boss_throw_axe_die.mp3"),
		BOSS_THROW_AXE_THROW(1f, "data/music/boss_throw_axe_throw.mp3"),
		BOSS_THROW_AXE_BREATH(1f, "data/music/boss_throw_axe_breath.mp3"),
		FIRE_SKY_COLLID(0, "data/music/fire_sky_collid.mp3"), BOSS_DOOR(5f, "data/music/boss_door.mp3"),
		BEE(2f, "data/music/bee.mp3"), MACHINE_ZB(4f, "data/music/machine_zb.mp3"),

		BOSS_LABOTARY_BREATH(3f, "data/music/boss_labotary_breath.mp3"), PUMPKIN_RUN(1f, "data/music/Pumpkin_run.mp3"),
		CANON(1f, "data/music/canon.mp3"), BOSS_PUMPKIN_SHOOT(1f, "data/music/boss_pumpkin_shoot.mp3"),
		BOSS_EXTRA(5f, "data/music/Boss_extra.mp3"), BOSS_MUMIES_THROW(0.2f, "data/music/boss_mumies_throw.mp3"),
		BOSS_MUMIES_DIE(1f, "data/music/Boss_mummies_die.mp3"), WATER(0.5f, "data/music/water.mp3"),
		GHOST(1f, "data/music/ghost.mp3"),SMALL_GHOST(4f, "data/music/Small_ghost.mp3"),COFFIN(1f, "data/music/cofflin.mp3"),
		;

		/**
		 * One path per constructor argument; load makes a MySound for each path, so a constant
		 * listed with several paths yields several sounds.
		 */
		Array<String> names = new Array<>();
		/**
		 * Copied onto every MySound built for this constant.
		 */
		float timeLimit;

		SoundName(float timeLimit, String... name) {
			names.addAll(name);
			this.timeLimit = timeLimit;
		}
	}

	private static class SpriterInfo {
		public String name;
		public int number;
	}

	private static class SpriterInfoBag {
		public Array<SpriterInfo> spriters;

		/**
		 * Parses data/spriters.txt on every call; the element type tells the Json reader to build
		 * the spriters array from SpriterInfo objects, whose name and number fields match the
		 * file's keys.
		 */
		public static final SpriterInfoBag fetch() {
			Json json = new Json(JsonWriter.OutputType.json);
			json.setElementType(SpriterInfoBag.class, "spriters", SpriterInfo.class);
			return json.fromJson(SpriterInfoBag.class, Gdx.files.internal("data/spriters.txt").readString());
		}

	}

	/**
	 * Width and height reach the Spriter loader only when the pack resolves to no atlas; both
	 * constants name an atlas.
	 */
	public enum SpriterName {
		CHARACTER("gfx/pipochi/character.scml", TextureAtlasName.PIPOCHI, 1024, 1024),
		ENEMY("gfx/enemy/zombie.scml", TextureAtlasName.ENEMY, 2048, 2048);
		String name;
		TextureAtlasName pack;
		int width, height;

		SpriterName(String name, TextureAtlasName pack, int width, int height) {
			this.name = name;
			this.pack = pack;
			this.width = width;
			this.height = height;
		}
	}

	public static class SpriterTexture {
		public Data data;
		public Loader<Sprite> loader;
		public LibGdxDrawer drawer;

		/**
		 * Parses the SCML file into data, builds a loader for its images and a drawer over that
		 * loader, then warms the Spriter player pool for each entity.
		 */
		public SpriterTexture(SpriteBatch batch, ShapeRenderer shapeRenderer, String path, TextureAtlas atlas, int width,
				int height) {
			FileHandle handle = Gdx.files.internal(path);
			InputStream is = handle.read();
			data = new SCMLReader(is).getData();
			// The stream is only needed by SCMLReader, so it is closed as soon as the data is
			// parsed.
			StreamUtils.closeQuietly(is);
			Loader<Sprite> loader;
			// An atlas-backed loader takes images from the packed atlas; without one, LibGdxLoader
			// receives the width and height instead.
			if (atlas != null)
				loader = new LibGdxAtlasLoader(data, atlas);
			else
				loader = new LibGdxLoader(data, width, height);
			loader.load(handle.file());
			this.loader = loader;
			drawer = new LibGdxDrawer(loader, batch, shapeRenderer);

			// Pre-fill the player pool with the configured number of players per entity
			SpriterInfoBag bag = SpriterInfoBag.fetch();
			// The entity list is read reflectively from Data's entities field.
			List<Entity> entities = MyClassReflection.getValue(Data.class, "entities", data, List.class);
			Array<Player> shapes = new Array<>();
			for (Entity entity : entities) {
				// An entity with no matching entry in spriters.txt gets one pooled player; a match
				// by name, ignoring case, uses that entry's number.
				int count = 1;
				for (SpriterInfo info : bag.spriters) {
					if (entity.name.equalsIgnoreCase(info.name)) {
						count = info.number;
						break;
					}
				}
				// All players are borrowed first and only then returned, so for a count of 3 the
				// pool ends up having handed out three players at the same time.
				for (int i = 0; i < count; i++)
					shapes.add(SpriterPool.getInstance().get(entity));
				while (shapes.size > 0)
					SpriterPool.getInstance().free(shapes.pop());
			}
		}
	}

	/**
	 * low_quality picks Nearest filtering over Linear for atlas and generated textures; the flag
	 * has no effect on fonts, which are always Linear.
	 */
	public void load(SpriteBatch batch, ShapeRenderer shapeRenderer, boolean low_quality) {
		for (TextureAtlasName name : TextureAtlasName.values()) {
			TextureAtlas atlas = new MyTextureAtlas(name.name);
			if (low_quality)
				for (Texture texture : atlas.getTextures())
					texture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
			else
				for (Texture texture : atlas.getTextures())
					texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			atlases.put(name, atlas);
			for (Texture texture : atlas.getTextures())
				texture.dispose();
		}

		// Each TextureName path is matched, ignoring case, against the handleName entries of the
		// texture info bag, and the first match supplies the width and height passed to the
		// generator.
		TextureInfoBag bag = TextureInfoBag.getInstance();
		for (TextureName name : TextureName.values()) {
			Texture texture = null;
			System.out.println(name.name);
			for (TextureInfo info : bag.textures) {
				if (name.name.equalsIgnoreCase(info.handleName)) {
					texture = TextureGenerator.generate(name.name, info.width, info.height);
					break;
				}
			}
			if (low_quality)
				texture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
			else
				texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

			textures.put(name, texture);
			if (name.dispose)
				texture.dispose();
		}

		Array<ParticleEffect> effects = new Array<>();
		for (ParticleName name : ParticleName.values()) {
			ParticleEffect effect = new ParticleEffect();
			// Images named in the effect file are looked up in the EFFECT atlas with an empty name
			// prefix, which is why atlases must be loaded first.
			effect.load(Gdx.files.internal(name.effectFilePath), atlases.get(TextureAtlasName.EFFECT), "");
			particles.put(name, effect);
			// Primes the pool by borrowing name.init effects and then freeing them all back, for
			// example 50 for FIRE.
			for (int i = 0; i < name.init; i++)
				effects.add(ParticlePool.getInstance().getEffect(name));
			while (effects.size > 0)
				ParticlePool.getInstance().free(name, effects.pop());
		}

		for (SpriterName name : SpriterName.values()) {
			SpriterTexture spriter = new SpriterTexture(batch, shapeRenderer, name.name, atlases.get(name.pack),
					name.width, name.height);
			spriters.put(name, spriter);
		}

		for (AnimationName name : AnimationName.values()) {
			if (name.useAtlas) {
				// The region is cut into equal cells; for instance a 1300-pixel-wide COIN region
				// split into 13 columns gives 100-pixel frames.
				TextureRegion region = fetch(name.atlas).findRegion(name.region);
				TextureRegion[][] tmp = region.split(region.getRegionWidth() / name.col,
						region.getRegionHeight() / name.row);
				// BINGO_LAN gives an array of 13 slots, while COIN, with total 0, gives 1 times 13
				// slots.
				TextureRegion[] walkFrames = new TextureRegion[name.total == 0 ? name.col * name.row : name.total];
				int index = 0;
				// Frames are taken row by row, left to right; the labelled break leaves both loops
				// once total frames are filled, so BINGO_LAN takes all 7 cells of row 0 and the
				// first 6 of row 1.
				here: for (int i = 0; i < name.row; i++) {
					for (int j = 0; j < name.col; j++) {
						walkFrames[index++] = tmp[i][j];
						if (name.total > 0 && index == name.total)
							break here;
					}
				}
				name.animation = new Animation(name.step, walkFrames);
			} else {
				// Texture-based animations reuse the generated textures loaded earlier in this
				// method, split by the same grid rule as the atlas branch.
				Texture texture = fetch(name.texture);
				TextureRegion[][] tmp = TextureRegion.split(texture, texture.getWidth() / name.col,
						texture.getHeight() / name.row);
				TextureRegion[] walkFrames = new TextureRegion[name.total == 0 ? name.col * name.row : name.total];
				int index = 0;
				here: for (int i = 0; i < name.row; i++) {
					for (int j = 0; j < name.col; j++) {
						walkFrames[index++] = tmp[i][j];
						if (name.total > 0 && index == name.total)
							break here;
					}
				}
				name.animation = new Animation(name.step, walkFrames);
			}
			// LOOP restarts after the last frame; NORMAL stops on it.
			name.animation.setPlayMode(name.loop ? PlayMode.LOOP : PlayMode.NORMAL);
		}

		fonts = new AssetFonts();

		for (SoundName name : SoundName.values()) {
			Array<MySound> arraySound = new Array<>();

			for (int i = 0; i < name.names.size; i++) {
				MySound sound = new MySound(Gdx.audio.newSound(Gdx.files.internal(name.names.get(i))));
				sound.timeLimit = name.timeLimit;
				arraySound.add(sound);
			}
			sounds.put(name, arraySound);
		}
		MusicName[] musicName = MusicName.values();
		// Each constant searches the earlier constants for the same path, ignoring case, and
		// reuses that Music if found; MAP3 finds MAP1's path at index 1 and shares its object,
		// while MAP1 finds no match and loads its own.
		for (int i = 0; i < musicName.length; i++) {
			MusicName name = musicName[i];
			boolean loaded = false;
			for (int j = i - 1; j >= 0; j--) {
				MusicName pre = musicName[j];
				if (name.name.equalsIgnoreCase(pre.name)) {
					musics.put(name, musics.get(pre));
					loaded = true;
					break;
				}
			}
			if (!loaded) {
				Music music = Gdx.audio.newMusic(Gdx.files.internal(name.name));
				musics.put(name, music);
			}
		}
	}

	/**
	 * Each overload is a plain map lookup, so it returns null for a name not loaded or after
	 * dispose.
	 */
	public Array<MySound> fetch(SoundName name) {
		return sounds.get(name);
	}

	public Music fetch(MusicName name) {
		return musics.get(name);
	}

	public SpriterTexture fetch(SpriterName name) {
		return spriters.get(name);
	}

	public TextureAtlas fetch(TextureAtlasName name) {
		return atlases.get(name);
	}

	/**
	 * Each path is loaded through MyTextureAtlas by load, once per constant, in declaration order.
	 */
	public enum TextureAtlasName {
		BACKGROUND("gfx/background/background.atlas"), ENEMY("gfx/enemy/enemy.atlas"),
		CHARACTER("gfx/character/character.atlas"),	PIPOCHI("gfx/pipochi/pipochi.atlas"),
		HUD("gfx/hud/hud.atlas"), EFFECT("gfx/particle/particle.atlas"), 
		BOSS_DRACULA("gfx/boss5/boss5.atlas"), BOSS_MUMMY("gfx/bossmummy/bossmummy.atlas"),
		SHOP("gfx/shop/shop.atlas"), SHOP2("gfx/shop2/shop2.atlas"),
		ENDGAME("gfx/endgame/endgame.atlas"), MENU("gfx/menu/menu.atlas");
		String name;

		TextureAtlasName(String name) {
			this.name = name;
		}
	}

	/**
	 * The path is both the file passed to TextureGenerator and the key matched against the texture
	 * info bag.
	 */
	public enum TextureName {
		BACKGROUND("gfx/texture/background.png", true), EXPLORE("gfx/texture/no.png", false),
		CRACKLAND("gfx/texture/nut.png", false), BOSSMAP1("gfx/texture/bossmap1.png", false),
		BOSSMAP1DEADPOINT("gfx/texture/diemchet.png", false), BOSSMAP1BAT("gfx/texture/doi.png", false),
		BACKGROUND_SNOW("gfx/texture/background_snow.png", true),
		BACKGROUND_FOREST("gfx/texture/background_forest.png", true),
		BACKGROUND_FIRE("gfx/texture/background_fire.png", true), NHAMTHACH("gfx/texture/nhamthach.png", false),
		BOSSDOOR("gfx/texture/bossmap4.png", false),
		BACKGROUND_LABORATORY("gfx/texture/background_laboratory.png", true),
		BACKGROUND_BINGO("gfx/texture/background_bingo.png", true),
		BACKGROUND_THACNUOC("gfx/texture/background_thacnuoc.png", true),
		BINGO_LAN("gfx/texture/bingo-lan.png", false),
		BACKGROUND_GHOST("gfx/texture/background_ghost.png", true),
		BACKGROUND_MENU("gfx/texture/menu.png", true);
		String name;
		boolean dispose;

		TextureName(String name, boolean dispose) {
			this.name = name;
			// every generated texture is disposed after loading, whatever the argument says
			this.dispose = true;
		}
	}

	public ParticleEffect fetch(ParticleName name) {
		return particles.get(name);
	}

	public Texture fetch(TextureName name) {
		return textures.get(name);
	}

	/**
	 * Sounds and music are checked with containsKey before use, while the other maps are read
	 * directly, so dispose expects load to have filled them.
	 */
	public void dispose() {
		for (SpriterName name : SpriterName.values())
			spriters.get(name).loader.dispose();
		for (TextureAtlasName name : TextureAtlasName.values())
			atlases.get(name).dispose();
		for (TextureName name : TextureName.values())
			textures.get(name).dispose();
		for (ParticleName name : ParticleName.values())
			particles.get(name).dispose();
		for (SoundName name : SoundName.values())
			if (sounds.containsKey(name))
				for (MySound sound : sounds.get(name))
					sound.dispose();
		for (MusicName name : MusicName.values())
			if (musics.containsKey(name))
				musics.get(name).dispose();
		// Clearing the maps after release makes the fetch methods return null instead of handing
		// out released assets.
		particles.clear();
		spriters.clear();
		atlases.clear();
		textures.clear();
		fonts.dispose();
		sounds.clear();
		musics.clear();
	}

	/**
	 * Releases the atlas's page textures but leaves the atlas itself in the map.
	 */
	public void unload(TextureAtlasName name) {
		TextureAtlas atlas = atlases.get(name);
		for (Texture texture : atlas.getTextures())
			texture.dispose();
	}
}
