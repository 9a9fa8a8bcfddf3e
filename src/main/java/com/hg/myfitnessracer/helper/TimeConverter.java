/*
 * Converts time spans to milliseconds by chaining each unit down through seconds, so one week is 7
 * * 24 * 60 * 60 * 1000 = 604,800,000 ms; a product beyond the long range wraps around silently.
 */
package com.hg.myfitnessracer.helper;

import java.util.Date;

public class TimeConverter {
	static public Date MillisecondsToDate(long milliseconds) {
		return new Date(milliseconds);
	}

	static public long SecondsToMilliseconds(long seconds) {
		return seconds * 1000;
	}
	
	static public long MinutesToMilliseconds(long minutes) {
		return SecondsToMilliseconds(minutes * 60);
	}
	
	static public long HoursToMilliseconds(long hours) {
		return MinutesToMilliseconds(hours * 60);
	}
	
	static public long DaysToMilliseconds(long days) {
		return HoursToMilliseconds(days * 24);
	}
	
	static public long WeeksToMilliseconds(long weeks) {
		return DaysToMilliseconds(weeks * 7);
	}
}
