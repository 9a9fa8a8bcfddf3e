/*
 * Fixes the DONTCRASHRW type in the short constructor; the other constructor passes any type
 * through unchanged to Quest.
 */
package com.hg.myfitnessracer.questTypes;

public class QuestDontCrashRw extends Quest {

	public QuestDontCrashRw(QUESTTYPE type, int progress_total, String questname,
			int reward, int stage) {
		super(type, progress_total, questname, reward, stage);
	}

	public QuestDontCrashRw(int progress_total, String description,
			int reward, int stage) {
		super(QUESTTYPE.DONTCRASHRW, progress_total, description, reward, stage);
	}
}
