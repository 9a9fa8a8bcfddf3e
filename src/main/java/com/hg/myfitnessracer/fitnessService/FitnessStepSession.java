/*
 * A serializable record of one stretch of counted steps: start and end times in milliseconds and
 * the number of steps.
 */
package com.hg.myfitnessracer.fitnessService;

import java.io.Serializable;
import java.util.Date;

public class FitnessStepSession implements Serializable {
	private long started;
	private long ended;
	private float stepAmount;
	
	/**
	 * The fields are zeroed first and then set through the setters.
	 */
	public FitnessStepSession(long started, long ended, float step_amount) {
		this.started = 0;
		this.ended = 0;
		this.stepAmount = 0;
		setStarted(started);
		setEnded(ended);
		setStepAmount(step_amount);
	}
	
	@Override
	public String toString() {
		Date startDate = new Date(this.getStarted());
		Date endDate = new Date(this.getEnded());
		// The times are shown as Date values; the text says "Sleep" even though the record holds
		// steps.
		return "-- Logged Sleep: " + startDate + " -til- " + endDate + " -- steps: " + this.getStepAmount() + " --";
	}

	public long getStarted() {
		return started;
	}

	public void setStarted(long started) {
		this.started = started;
	}

	public long getEnded() {
		return ended;
	}

	public void setEnded(long ended) {
		this.ended = ended;
	}

	public float getStepAmount() {
		return stepAmount;
	}

	public void setStepAmount(float stepAmount) {
		this.stepAmount = stepAmount;
	}

}
