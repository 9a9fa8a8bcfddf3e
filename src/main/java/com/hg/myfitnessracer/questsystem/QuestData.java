/*
 * Holds the stored state of one quest as plain fields with getters and setters. Because it is
 * Serializable, the whole object can be written out and read back with Java serialization. It
 * keeps progress counters, status flags, display strings, the reward and the quest type, plus
 * separate metric and imperial copies of totals, target speeds and descriptions. No method checks
 * one field against another, so callers must keep the values consistent.
 */
package com.hg.myfitnessracer.questsystem;

import com.hg.myfitnessracer.questTypes.Quest;

import java.io.Serializable;

/**
 * Serializable state of a single quest.
 *
 */
public class QuestData implements Serializable {


	/**
	 * Both progress counters start at 0. Nothing here keeps progress_current within progress_total
	 * or above zero; any such limit depends on the code that calls the setters.
	 */
	private int progress_total = 0;
	private int progress_current = 0;
	private boolean finished = false;
	private boolean failed = false;
	/**
	 * A new instance starts unseen and not yet notified, with finished and failed both false.
	 * Nothing here stops finished and failed from both being set to true.
	 */
	private boolean unseen = true;
	private boolean alreadyNotified = false;
	private String description = "";
	private String progress_desc = "";
	private String current_string = "";
	/**
	 * questname has no initializer, so it stays null until it is set, unlike the other String
	 * fields, which start as empty text; reward starts at 0.
	 */
	private String questname;
	private int reward;
	private String timeString = "";

	/**
	 * type also stays null until setType is called, so readers of getType must handle a quest
	 * whose type was never assigned.
	 */
	private Quest.QUESTTYPE type;
	/**
	 * Metric and imperial values are stored side by side and set independently; this class never
	 * converts one into the other.
	 */
	private int targetSpeed_Metric = 0;
	private int targetSpeed_Imperial = 0;

	private int progress_total_imperial = 0;
	private int progress_total_metric = 0;
	private String description_metric = "";
	private String description_imperial = "";
	/**
	 * stage counts from 1, so a fresh object reports stage 1, not 0.
	 */
	private int stage = 1;
	

	// 	GETTERS & SETTERS

	public int getProgress_current() {
		return progress_current;
	}

	public void setProgress_current(int progress_current) {
		// Plain assignment with no bound check; a value above progress_total is stored as given.
		this.progress_current = progress_current;
	}

	public int getProgress_total() {
		return progress_total;
	}

	public void setProgress_total(int progress_total) {
		this.progress_total = progress_total;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isFailed() {
		return failed;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	public boolean isUnseen() {
		return unseen;
	}

	public void setUnseen(boolean unseen) {
		this.unseen = unseen;
	}

	public boolean isAlreadyNotified() {
		return alreadyNotified;
	}

	public void setAlreadyNotified(boolean alreadyNotified) {
		this.alreadyNotified = alreadyNotified;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProgress_desc() {
		return progress_desc;
	}

	public void setProgress_desc(String progress_desc) {
		this.progress_desc = progress_desc;
	}

	public String getCurrent_string() {
		return current_string;
	}

	public void setCurrent_string(String current_string) {
		this.current_string = current_string;
	}

	public String getQuestname() {
		return questname;
	}

	public void setQuestname(String questname) {
		this.questname = questname;
	}

	public int getReward() {
		return reward;
	}

	public void setReward(int reward) {
		this.reward = reward;
	}

	public String getTimeString() {
		return timeString;
	}

	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}

	public Quest.QUESTTYPE getType() {
		return type;
	}

	public void setType(Quest.QUESTTYPE type) {
		this.type = type;
	}

	public int getTargetSpeed_Metric() {
		return targetSpeed_Metric;
	}

	public void setTargetSpeed_Metric(int targetSpeed_Metric) {
		this.targetSpeed_Metric = targetSpeed_Metric;
	}

	public int getTargetSpeed_Imperial() {
		return targetSpeed_Imperial;
	}

	public void setTargetSpeed_Imperial(int targetSpeed_Imperial) {
		this.targetSpeed_Imperial = targetSpeed_Imperial;
	}

	public int getProgress_total_imperial() {
		return progress_total_imperial;
	}

	public void setProgress_total_imperial(int progress_total_imperial) {
		this.progress_total_imperial = progress_total_imperial;
	}

	public int getProgress_total_metric() {
		return progress_total_metric;
	}

	public void setProgress_total_metric(int progress_total_metric) {
		this.progress_total_metric = progress_total_metric;
	}

	public String getDescription_metric() {
		return description_metric;
	}

	public void setDescription_metric(String description_metric) {
		this.description_metric = description_metric;
	}

	public String getDescription_imperial() {
		return description_imperial;
	}

	public void setDescription_imperial(String description_imperial) {
		this.description_imperial = description_imperial;
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}
}
