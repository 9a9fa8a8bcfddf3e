/*
 * Fixes the OVERTAKE type in the short constructor; the other constructor passes any given type
 * through unchanged to Quest.
 */
package com.hg.myfitnessracer.questTypes;

public class QuestOvertake extends Quest {

	public QuestOvertake(QUESTTYPE type, int progress_total, String questname,
			int reward, int stage) {
		super(type, progress_total, questname, reward, stage);
	}

	public QuestOvertake(int progress_total, String description,
			int reward, int stage) {
		super(QUESTTYPE.OVERTAKE, progress_total, description, reward, stage);
	}
	
}
