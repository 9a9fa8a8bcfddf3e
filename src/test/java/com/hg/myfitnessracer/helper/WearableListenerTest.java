/*
 * Sends messages from a phone-side network controller through the wearable listener service and
 * checks where each one lands. The first test builds the quest screen with a messenger and the
 * listener running. It sends a GPS answer and a fit-connect flag, then drops the peer, and checks
 * the sprint quest's GPS flag, the quest log and the stored preferences. The second test checks
 * that a GPS payload other than 1, and a fit-connect payload that is null, empty or 0, are each
 * read as off.
 */
package com.hg.myfitnessracer.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.LinearLayout;

import com.google.android.gms.wearable.Wearable;
import com.hg.myfitnessracer.AndroidWearNetworkController;
import com.hg.myfitnessracer.R;
import com.hg.myfitnessracer.TestHost;
import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;
import com.hg.myfitnessracer.questsystem.QuestLog;
import com.hg.myfitnessracer.questsystem.QuestScreenActivity;
import com.hg.myfitnessracer.questsystem.QuestView;
import com.hg.myfitnessracer.sprintquest.SprintQuestController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WearableListenerTest {

	@Test
	public void phoneAnswersAndPeerLossReachQuestScreenAndPreferences() {
		TestHost.resetStandIns();
		Context app = RuntimeEnvironment.getApplication();
		new GraphicsLoader(app);
		MainMenuActivity.wearNetworkMessenger = new WearNetworkMessenger(app);
		Robolectric.buildService(WearableListener.class).create();
		QuestScreenActivity quest = Robolectric.buildActivity(QuestScreenActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// The quest view is the layout's second child, at index 1.
		QuestView view = (QuestView) ((LinearLayout) quest.findViewById(R.id.questLayout)).getChildAt(1);
		QuestLog log = view.getQuestController().getQuestLog();
		SprintQuestController sprint = log.getSprintQuest().getSprintQuestController();

		AndroidWearNetworkController phone = new AndroidWearNetworkController(app);
		// The payload is the int 1 in four bytes; ByteBuffer writes them big-endian by default.
		phone.SendMessage(WearNetworkMessenger.REQUEST_ANSWER_GPS, ByteBuffer.allocate(4).putInt(1).array());
		phone.SendMessage("GoogleFitConnect", new byte[] {1});
		// Idling the looper delivers what the listener posted, so the checks below see its effect.
		ShadowLooper.idleMainLooper();
		assertTrue(sprint.isGpsEnabled());
		assertTrue(new PrefManager(app).getGoogleFitConnected());

		// Losing the peer must clear both the quest log's connection flag and the stored
		// connection status.
		Wearable.setPeerConnected(false);
		ShadowLooper.idleMainLooper();
		assertFalse(log.isConnectedToPhone());
		assertFalse(new PrefManager(app).getPhoneConnectionStatus());
	}

	@Test
	public void payloadsOtherThanOnMeanOff() {
		TestHost.resetStandIns();
		Context app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(WearableListener.class).create();
		final List<Boolean> gps = new ArrayList<Boolean>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The default is true, so an intent without the GPS extra would be recorded as
				// true and fail the check against false.
				gps.add(intent.getBooleanExtra("GPS", true));
			}
		}, new IntentFilter("network"));
		AndroidWearNetworkController phone = new AndroidWearNetworkController(app);
		phone.SendMessage(WearNetworkMessenger.REQUEST_ANSWER_GPS, ByteBuffer.allocate(4).putInt(0).array());
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(false), gps);

		for (byte[] off : new byte[][] {null, {}, {0}}) {
			// Each round first switches the flag on with a payload of 1. The check after it then
			// shows that the payload under test turned the flag off, not that it was already off.
			phone.SendMessage("GoogleFitConnect", new byte[] {1});
			phone.SendMessage("GoogleFitConnect", off);
			ShadowLooper.idleMainLooper();
			assertFalse(new PrefManager(app).getGoogleFitConnected());
		}
	}
}
