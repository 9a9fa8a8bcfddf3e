/*
 * Fixes the DRIVENTIME type in the short constructor, whose progress onDraw shows as
 * minutes:seconds; the other constructor passes any type.
 */
package com.hg.myfitnessracer.questTypes;

public class QuestDrivenTime extends Quest 
{
	public QuestDrivenTime(QUESTTYPE type, int progress_total, String questname, int reward, int stage) 
	{
		super(type, progress_total, questname, reward, stage);
	}
	
	public QuestDrivenTime(int progress_total, String description, int reward, int stage) 
	{
		super(QUESTTYPE.DRIVENTIME, progress_total, description, reward, stage);
	}
}
