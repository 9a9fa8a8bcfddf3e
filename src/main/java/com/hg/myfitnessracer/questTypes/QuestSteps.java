/*
 * Fixes the STEPS type, drawn with a centered description and no gift icon; the other constructor
 * passes any type.
 */
package com.hg.myfitnessracer.questTypes;

public class QuestSteps extends Quest {

	public QuestSteps(QUESTTYPE type, int progress_total, String questname,
			int reward, int stage) {
		super(type, progress_total, questname, reward, stage);
	}

	public QuestSteps(int progress_total, String description,
			int reward, int stage) {
		super(QUESTTYPE.STEPS, progress_total, description, reward, stage);
	}
}
