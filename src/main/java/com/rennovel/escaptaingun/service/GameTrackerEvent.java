/*
 * String constants for GameService.sendEvent, grouped so that each category comes with the action
 * and label strings used under it.
 */
package com.rennovel.escaptaingun.service;

public class GameTrackerEvent {
	// ALL EVENT FOR GAME TRACKER
	public static final String LEVEL_INFORMATION_CATEGORY = "level information";

	public static final String LEVEL_INFORMATION_EVENT_LIFE = "life";
	public static final String LEVEL_INFORMATION_EVENT_RETRY = "retry";
	/**
	 * Shares the value "time" with GENERAL_INFORMATION_EVENT_TIME, so only the category tells the
	 * two apart in tracked data.
	 */
	public static final String LEVEL_INFORMATION_EVENT_TIME = "time";

	public static final String LEVEL_INFORMATION_LABEL_LIFE_PER_LEVEL = "life per level";
	public static final String LEVEL_INFORMATION_LABEL_RETRY_PER_LEVEL = "retry per level";
	public static final String LEVEL_INFORMATION_LABEL_TIME_PLAY_WIN = "time to win";
	public static final String LEVEL_INFORMATION_LABEL_TIME_PLAY_LOSE = "time to lose";

	/**
	 * Second category; its actions and labels are separate from the level group even where a value
	 * is the same.
	 */
	public static final String GENERAL_INFORMATION_CATEGORY = "general information";

	public static final String GENERAL_INFORMATION_EVENT_OPTION = "option";
	public static final String GENERAL_INFORMATION_EVENT_TIME = "time";

	public static final String GENERAL_INFORMATION_LABEL_MUSIC = "music";
	public static final String GENERAL_INFORMATION_LABEL_SOUND = "sound";
	public static final String GENERAL_INFORMATION_LABEL_TIME_PER_DAY = "time per day";
	public static final String GENERAL_INFORMATION_LABEL_TIME_PLAY = "play time";

}
