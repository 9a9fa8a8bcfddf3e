/*
 * Fixes the REACHSCORE type in the short constructor; the other constructor passes any given type
 * through unchanged to Quest.
 */
package com.hg.myfitnessracer.questTypes;

public class QuestReachScore extends Quest 
{
	public QuestReachScore(QUESTTYPE type, int progress_total, String questname, int reward, int stage) 
	{
		super(type, progress_total, questname, reward, stage);
	}
	
	public QuestReachScore(int progress_total, String description, int reward, int stage) 
	{
		super(QUESTTYPE.REACHSCORE, progress_total, description, reward, stage);
	}
}
