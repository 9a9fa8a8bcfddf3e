/*
 * Static helpers that turn counts of seconds, minutes, hours, days or weeks into milliseconds by
 * multiplying with long constants, and wrap epoch milliseconds in a Date; now() also stores its
 * Date in the shared static field.
 */
package com.hg.myfitnessracer;

import java.util.Date;

public class TimeConverter 
{
public static Date now = null;
	
	public static long now()
	{
		now = new Date();
		
		return now.getTime();
	}
	
	public static Date MillisecondsToDate(long milliseconds)
	{
		return new Date(milliseconds);
	}
	
	public static long SecondsToMilliseconds(long seconds)
	{
		return seconds * 1000L;
	}
	
	public static long MinutesToMilliseconds(long minutes)
	{
		return minutes * 60000L;
	}
	
	public static long HoursToMilliseconds(long hours)
	{
		return hours * 3600000L;
	}
	
	public static long DaysToMilliseconds(long days)
	{
		return days * 86400000L;
	}
	
	public static long WeeksToMilliseconds(long weeks)
	{
		// One week is 7 × 86400000 = 604800000 ms.
		return weeks * 604800000L;
	}
}
