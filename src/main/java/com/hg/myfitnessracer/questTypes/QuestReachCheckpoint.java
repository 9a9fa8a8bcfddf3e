/*
 * Fixes the REACHCHECKPOINT type in the short constructor; the other constructor passes any given
 * type through unchanged to Quest.
 */
package com.hg.myfitnessracer.questTypes;

public class QuestReachCheckpoint extends Quest {

	public QuestReachCheckpoint(QUESTTYPE type, int progress_total, String questname,
			int reward, int stage) {
		super(type, progress_total, questname, reward, stage);
	}

	public QuestReachCheckpoint(int progress_total, String questname,
			int reward, int stage) {
		super(QUESTTYPE.REACHCHECKPOINT, progress_total, questname, reward, stage);
	}
}
