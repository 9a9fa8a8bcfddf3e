/*
 * Fixes the PASSCHECKPOINTRACE type in the short constructor; the other constructor passes any
 * given type through unchanged to the Quest constructor.
 */
package com.hg.myfitnessracer.questTypes;

public class QuestPassCheckpointsRace extends Quest {

	public QuestPassCheckpointsRace(QUESTTYPE type, int progress_total, String questname,
			int reward, int stage) {
		super(type, progress_total, questname, reward, stage);
	}

	public QuestPassCheckpointsRace(int progress_total, String description,
			int reward, int stage) {
		super(QUESTTYPE.PASSCHECKPOINTRACE, progress_total, description, reward, stage);
	}
}
