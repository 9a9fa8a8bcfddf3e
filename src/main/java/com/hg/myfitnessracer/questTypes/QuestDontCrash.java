/*
 * Fixes the DONTCRASH type in the short constructor; the other constructor passes any type through
 * unchanged to Quest.
 */
package com.hg.myfitnessracer.questTypes;

public class QuestDontCrash extends Quest {

	public QuestDontCrash(QUESTTYPE type, int progress_total, String questname,
			int reward, int stage) {
		super(type, progress_total, questname, reward, stage);
	}

	public QuestDontCrash(int progress_total, String description,
			int reward, int stage) {
		super(QUESTTYPE.DONTCRASH, progress_total, description, reward, stage);
	}
}
