package com.hg.myfitnessracer.helper;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

/**
 * This class uses Google Analytics to send Events and Data to the google
 * analytics service.
 */
public class GoogleAnalyticsController {

	/** The m context. */
	private Context mContext;

	/** The analytics. */
	private GoogleAnalytics analytics;

	/** The m tracker. */
	private static Tracker mTracker;

	/** The Constant applicationId. */
	private static final String applicationId = "UA-00000000-0";

	/**
	 * Instantiates a new google analytics controller.
	 *
	 * @param context
	 *            the context
	 */
	public GoogleAnalyticsController(Context context) {
		this.mContext = context;
		this.analytics = GoogleAnalytics.getInstance(mContext);
		// The tracker is static, so the most recently constructed controller supplies it to every
		// static log call.
		mTracker = analytics.newTracker(applicationId);
	}

	/**
	 * Disposes the mTracker instance, call if already tracked all data.
	 */
	public void dispose() {
		// After this, every static log call does nothing, because each catches the
		// NullPointerException.
		mTracker = null;
	}

	/**
	 * Logs an event: uses to categorize events (e.g., by theme, context, game
	 * level, etc.) describes event.
	 *
	 * @param eventCategoryId
	 *            the event category id
	 * @param eventActionId
	 *            the event action id
	 */
	public static void logEvent(String eventCategoryId, String eventActionId) {
		try {
			// The catch also swallows a NullPointerException from anything else in the call, so
			// such failures are silent.
			mTracker.send(new HitBuilders.EventBuilder().setCategory(eventCategoryId).setAction(eventActionId).build());
		} catch (NullPointerException e) {
			// tracker not created or already disposed
		}
	}

	/**
	 * Logs an event: uses to categorize events (e.g., by theme, context, game
	 * level, etc.) describes event, thirdly a label.
	 *
	 * @param eventCategoryId
	 *            the event category id
	 * @param eventActionId
	 *            the event action id
	 * @param eventLabelId
	 *            the event label id
	 */
	public static void logEvent(String eventCategoryId, String eventActionId, String eventLabelId) {
		try {
			mTracker.send(new HitBuilders.EventBuilder().setCategory(eventCategoryId).setAction(eventActionId)
					.setLabel(eventLabelId).build());
		} catch (NullPointerException e) {
			// tracker not created or already disposed
		}
	}

	/**
	 * Logs an event: uses to categorize events (e.g., by theme, context, game
	 * level, etc.) describes event, thirdly a numerical value.
	 *
	 * @param eventCategoryId
	 *            the event category id
	 * @param eventActionId
	 *            the event action id
	 * @param valueId
	 *            the value id
	 */
	public static void logEventWithValue(String eventCategoryId, String eventActionId, int valueId) {
		try {
			mTracker.send(new HitBuilders.EventBuilder().setCategory(eventCategoryId).setAction(eventActionId)
					.setValue(valueId).build());
		} catch (NullPointerException e) {
			// tracker not created or already disposed
		}
	}

	/**
	 * Logs an event: uses to categorize events (e.g., by theme, context, game
	 * level, etc.) describes event, thirdly a label and fourth a numerical
	 * value.
	 *
	 * @param eventCategoryId
	 *            the event category id
	 * @param eventActionId
	 *            the event action id
	 * @param eventLabelId
	 *            the event label id
	 * @param eventValue
	 *            the event value
	 */
	public static void logEventWithValue(String eventCategoryId, String eventActionId, String eventLabelId,
			int eventValue) {
		try {
			mTracker.send(new HitBuilders.EventBuilder().setCategory(eventCategoryId).setAction(eventActionId)
					.setLabel(eventLabelId).setValue(eventValue).build());
		} catch (NullPointerException e) {
			// tracker not created or already disposed
		}
	}

	/**
	 * Sends multiple events with one category, using each key as action and
	 * each value as label.
	 *
	 * @param eventCategoryId
	 *            the event category id
	 * @param events
	 *            the events
	 */
	public static void logEventWithParameters(String eventCategoryId, HashMap<String, String> events) {
		try {
			// Sends one hit per entry. HashMap order is unspecified, so hits need not go out in
			// insertion order. A null map is silently ignored.
			Set<Entry<String, String>> eventSet = events.entrySet();
			Iterator<Entry<String, String>> iterator = eventSet.iterator();
			while (iterator.hasNext()) {
				Entry<String, String> e = iterator.next();
				// If the tracker becomes null partway through, hits already sent stay sent and the
				// rest are dropped.
				mTracker.send(
						new HitBuilders.EventBuilder().setCategory(eventCategoryId).setAction(e.getKey()).setLabel(e.getValue()).build());

			}
		} catch (NullPointerException e) {
			// tracker not created or already disposed
		}

	}

	/**
	 * Logs an event: uses to categorize events (e.g., by theme, context, game
	 * level, etc.) describes event sends multiple events with one category,
	 * thirdly a numeric value.
	 *
	 * @param eventCategoryId
	 *            the event category id
	 * @param eventSet
	 *            the event set
	 * @param eventValue
	 *            the event value
	 */
	public static void logEventWithParametersAndValue(String eventCategoryId, HashMap<String, String> eventSet,
			int eventValue) {
		try {
			Set<Entry<String, String>> events = eventSet.entrySet();
			Iterator<Entry<String, String>> iterator = events.iterator();
			while (iterator.hasNext()) {
				Entry<String, String> e = iterator.next();
				// Every hit carries the same eventValue, so a map of n entries reports that value
				// n times.
				mTracker.send(
						new HitBuilders.EventBuilder().setCategory(eventCategoryId).setAction(e.getKey()).setLabel(e.getValue())
								.setValue(eventValue).build());

			}
		} catch (NullPointerException e) {
			// tracker not created or already disposed
		}

	}

	/**
	 * Enter view.
	 *
	 * @param viewId
	 *            the view id
	 */
	public static void enterView(String viewId) {
		try {
			// The screen name is set for this one hit and then cleared, so later event hits do not
			// carry it.
			mTracker.setScreenName(viewId);
			mTracker.send(new HitBuilders.AppViewBuilder().build());
			mTracker.setScreenName(null);
		} catch (NullPointerException e) {
			// tracker not created or already disposed
		}

	}

}
