/*
 * Fixes the PASSCHECKPOINT type in the short constructor; the other constructor passes any given
 * type through unchanged to Quest.
 */
package com.hg.myfitnessracer.questTypes;

public class QuestPassCheckpoints extends Quest {

	public QuestPassCheckpoints(QUESTTYPE type, int progress_total, String questname,
			int reward, int stage) {
		super(type, progress_total, questname, reward, stage);
	}

	public QuestPassCheckpoints(int progress_total, String description,
			int reward, int stage) {
		super(QUESTTYPE.PASSCHECKPOINT, progress_total, description, reward, stage);
	}
}
