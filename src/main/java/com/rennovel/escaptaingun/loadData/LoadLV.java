/*
 * Parses one level's JSON file into an InfoLV. The file lives under data/level and is named after
 * the lower-cased Level constant. It must hold a top-level key equal to the constant's name;
 * otherwise an InfoLV with only default values comes back. Scalar keys are copied as ints, while
 * OBSTACLE, FORM_TEAM and FORM_MINIBOSS are arrays of small positional arrays that become the
 * nested InfoLV types. The reader, root and file handle are static and are overwritten on every
 * call.
 */
package com.rennovel.escaptaingun.loadData;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;

public class LoadLV {

	private static LoadLV instance;

	static JsonReader reader = new JsonReader();

	static JsonValue root;
	static FileHandle handle;

	private LoadLV() {
	}

	public static LoadLV getInstance() {
		if (instance == null) {
			instance = new LoadLV();
		}
		return instance;
	}

	public InfoLV loadLV(TypeEnum.Level level) {
		InfoLV infoLV = new InfoLV();
		reset();
		// A constant named X2 would read data/level/x2.txt, while the key looked up inside the
		// file stays X2.
		handle = Gdx.files.internal("data/level/" + level.toString().toLowerCase() + ".txt");
		root = reader.parse(handle);
		JsonValue tag = root.get(level.name());
		if (tag != null) {
			// LV stores the enum ordinal, so reordering the Level constants changes the number
			// stored for a level.
			infoLV.LV = level.ordinal();
			/** SIZE_MAP */
			JsonValue attr = tag.get("SIZE_MAP");
			if (attr != null) {
				infoLV.SIZE_MAP = attr.asInt();
			}
			/** countWave */
			attr = tag.get("COUNT_WAVE");
			if (attr != null) {
				infoLV.countWave = attr.asInt();
			}
			/** MIN_COIN */
			attr = tag.get("MIN_COIN");
			if (attr != null) {
				infoLV.MIN_COIN = attr.asInt();
			}
			/** MAX_COIN */
			attr = tag.get("MAX_COIN");
			if (attr != null) {
				infoLV.MAX_COIN = attr.asInt();
			}
			/** MIN_JEWEL */
			attr = tag.get("MIN_JEWEL");
			if (attr != null) {
				infoLV.MIN_JEWEL = attr.asInt();
			}
			/** MAX_JEWEL */
			attr = tag.get("MAX_JEWEL");
			if (attr != null) {
				infoLV.MAX_JEWEL = attr.asInt();
			}
			/** OBSTACLE */
			JsonValue att = tag.get("OBSTACLE");
			if (att != null) {
				infoLV.OBSTACLE = asTypeObstacleArr(att);
			}
			/** FORM_TEAM */
			attr = tag.get("FORM_TEAM");
			if (attr != null) {
				infoLV.FORM_TEAM = asFormTeam(attr);
			}
			/** FORM_MINIBOSS */
			JsonValue value = tag.get("FORM_MINIBOSS");
			if (value != null) {
				infoLV.FORM_MINIBOSS = asFormMiniBoss(value);
			}
			/** BOSS_NAME */
			attr = tag.get("BOSS");
			if (attr != null) {
				infoLV.BOSS_NAME = TypeEnum.ObstacleName.valueOf(attr.asString());
			}
		}
		return infoLV;
	}

	private Array<InfoLV.FormTeam> asFormTeam(JsonValue attr) {
		Array<InfoLV.FormTeam> array = new Array<>();
		for (int i = 0; i < attr.size; i++) {
			JsonValue element = attr.get(i);
			InfoLV.FormTeam formTeam = new InfoLV.FormTeam();
			// Each element is read by position as [timePercentMap, obstacle name, number]. For
			// example, [30, name, 2] gives timePercentMap 30 and number 2.
			formTeam.timePercentMap = element.getInt(0);
			formTeam.nameObstacle = TypeEnum.ObstacleName.valueOf(element.getString(1));
			formTeam.number = element.getInt(2);
			if (formTeam != null)
				array.add(formTeam);
		}
		return array;
	}

	private Array<InfoLV.FormMiniBoss> asFormMiniBoss(JsonValue jsonValue) {
		Array<InfoLV.FormMiniBoss> array = new Array<>();
		for (int i = 0; i < jsonValue.size; i++) {
			JsonValue element = jsonValue.get(i);
			InfoLV.FormMiniBoss formMiniBoss = new InfoLV.FormMiniBoss();
			// Same positional layout as the team entries: index 0 is sttWave, index 1 the obstacle
			// name and index 2 the count.
			formMiniBoss.sttWave = element.getInt(0);
			formMiniBoss.name = TypeEnum.ObstacleName.valueOf(element.getString(1));
			formMiniBoss.count = element.getInt(2);
			if (formMiniBoss != null)
				array.add(formMiniBoss);
		}
		return array;
	}

	public Array<InfoLV.InfoObstacle> asTypeObstacleArr(JsonValue att) {
		Array<InfoLV.InfoObstacle> obstacles = new Array<>();
		for (int i = 0; i < att.size; i++) {
			JsonValue value = att.get(i);
			InfoLV.InfoObstacle typeObstacle = new InfoLV.InfoObstacle();
			// Entries have two elements, sttWave at index 0 and the obstacle name at index 1.
			// valueOf throws on a name that ObstacleName lacks.
			typeObstacle.sttWave = value.getInt(0);
			typeObstacle.name = TypeEnum.ObstacleName.valueOf(value.getString(1));
			if (typeObstacle != null)
				obstacles.add(typeObstacle);
		}
		return obstacles;
	}

	private void reset() {

	}

}
