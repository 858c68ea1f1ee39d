/*
 * Reads data/info_character.txt and builds one InfoCharacter for each TypeCharacter constant whose
 * name is a top-level key in that JSON. For each section found, the health, attack, revive, range
 * and speed-turn arrays and the six upgrade price arrays are copied value by value into the
 * matching Array<Integer>. DEFENSE_PERCENT is read as a single int instead. A missing section or
 * key is skipped, leaving the lists empty and the defense at 0. The singleton keeps no state, so
 * each call parses the file again and returns new objects.
 */
package com.rennovel.escaptaingun.loadData;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.rennovel.escaptaingun.TypeCharacter;

public class LoadInfo {

	private static LoadInfo instance;

	/**
	 * These values match positions in the loadInfo result only when all three sections are
	 * present, because a missing section shifts later entries down.
	 */
	public static final int PI_INFO = 0;

	public static final int PO_INFO = 1;

	public static final int CHI_INFO = 2;

	private LoadInfo() {
	}

	public static LoadInfo getInstance() {
		if (instance == null)
			instance = new LoadInfo();
		return instance;
	}

	public Array<InfoCharacter> loadInfo() {
		Array<InfoCharacter> infos = new Array<>();
		JsonReader reader = new JsonReader();
		JsonValue root = reader.parse(Gdx.files.internal("data/info_character.txt"));
		// Sections are looked up in declaration order, PI, PO, CHI, so the result keeps that
		// order.
		for (int i = 0; i < TypeCharacter.values().length; i++) {
			TypeCharacter type = TypeCharacter.values()[i];
			JsonValue tag = root.get(type.name());
			if (tag != null) {
				InfoCharacter info = new InfoCharacter();
				info.typeCharacter = type;
				// HEALTH
				JsonValue attr = tag.get("HEALTH");
				if (attr != null) {
					// asIntArray converts each child of the JSON array, so HEALTH: [100, 120]
					// makes the list 100 then 120. The other list keys below follow the same
					// pattern.
					int[] health = attr.asIntArray();
					if (health != null)
						for (int j = 0; j < health.length; j++) {
							int l = health[j];
							info.HEALTH.add(l);
						}
				}
				// ATTACK
				attr = tag.get("ATTACK");
				if (attr != null) {
					int[] attack = attr.asIntArray();
					if (attack != null) {
						for (int j = 0; j < attack.length; j++) {
							int l = attack[j];
							info.ATTACK.add(l);
						}
					}
				}
				// REVIVE
				attr = tag.get("REVIVE");
				if (attr != null) {
					int[] revive = attr.asIntArray();
					if (revive != null) {
						for (int j = 0; j < revive.length; j++) {
							int l = revive[j];
							info.REVIVE.add(l);
						}
					}
				}
				// RANGE
				attr = tag.get("RANGE");
				if (attr != null) {
					int[] range = attr.asIntArray();
					if (range != null) {
						for (int j = 0; j < range.length; j++) {
							int l = range[j];
							info.RANGE.add(l);
						}
					}
				}
				// SPEED_TURN
				attr = tag.get("SPEED_TURN");
				if (attr != null) {
					int[] speed = attr.asIntArray();
					if (speed != null) {
						for (int j = 0; j < speed.length; j++) {
							int l = speed[j];
							info.SPEED_TURN.add(l);
						}
					}
				}
				// DEFENSE_PERCENT
				attr = tag.get("DEFENSE_PERCENT");
				if (attr != null) {
					// Unlike the other keys, this is one number rather than a list. When the key
					// is absent the field keeps its default of 0.
					int defense = attr.asInt();
					info.DEFENSE_PERCENT = defense;
				}
				// PRICE_UPGRADE_HEALTH
				attr = tag.get("PRICE_UPGRADE_HEALTH");
				if (attr != null) {
					int[] speed = attr.asIntArray();
					if (speed != null) {
						for (int j = 0; j < speed.length; j++) {
							int l = speed[j];
							info.PRICE_UPGRADE_HEALTH.add(l);
						}
					}
				}
				// PRICE_UPGRADE_ATTACK
				attr = tag.get("PRICE_UPGRADE_ATTACK");
				if (attr != null) {
					int[] speed = attr.asIntArray();
					if (speed != null) {
						for (int j = 0; j < speed.length; j++) {
							int l = speed[j];
							info.PRICE_UPGRADE_ATTACK.add(l);
						}
					}
				}
				// PRICE_UPGRADE_DEFENSE
				attr = tag.get("PRICE_UPGRADE_DEFENSE");
				if (attr != null) {
					int[] speed = attr.asIntArray();
					if (speed != null) {
						for (int j = 0; j < speed.length; j++) {
							int l = speed[j];
							info.PRICE_UPGRADE_DEFENSE.add(l);
						}
					}
				}
				// PRICE_UPGRADE_REVIVE
				attr = tag.get("PRICE_UPGRADE_REVIVE");
				if (attr != null) {
					int[] speed = attr.asIntArray();
					if (speed != null) {
						for (int j = 0; j < speed.length; j++) {
							int l = speed[j];
							info.PRICE_UPGRADE_REVIVE.add(l);
						}
					}
				}
				// PRICE_UPGRADE_SPEED
				attr = tag.get("PRICE_UPGRADE_SPEED");
				if (attr != null) {
					int[] speed = attr.asIntArray();
					if (speed != null) {
						for (int j = 0; j < speed.length; j++) {
							int l = speed[j];
							info.PRICE_UPGRADE_SPEED.add(l);
						}
					}
				}
				// PRICE_UPGRADE_RANGE
				attr = tag.get("PRICE_UPGRADE_RANGE");
				if (attr != null) {
					int[] speed = attr.asIntArray();
					if (speed != null) {
						for (int j = 0; j < speed.length; j++) {
							int l = speed[j];
							info.PRICE_UPGRADE_RANGE.add(l);
						}
					}
				}

				// Added only when the section exists, so the result can hold fewer than three
				// entries.
				infos.add(info);
			}
		}
		return infos;
	}

}
