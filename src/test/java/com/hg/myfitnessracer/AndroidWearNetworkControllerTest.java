/*
 * Drives AndroidWearNetworkController under Robolectric, with the watch's WearableListener service
 * created so that GPS answers come back as local "network" broadcasts. The first test sends GPS
 * answers and expects them broadcast in send order, and expects an answer sent while the peer is
 * disconnected to be lost rather than delivered after reconnection. The second test expects a put
 * made before any pull to go unseen, and a controller made later to read back every key. Each test
 * first resets the Wearable and Fitness state so that nothing from an earlier test leaks in.
 */
package com.hg.myfitnessracer;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.wearable.Wearable;
import com.hg.myfitnessracer.helper.WearNetworkMessenger;
import com.hg.myfitnessracer.helper.WearableListener;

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
public class AndroidWearNetworkControllerTest {

	/**
	 * The Robolectric application, shared by every controller and by the local broadcast manager.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Packs the value as a 4-byte big-endian int, ByteBuffer's default order; for example, gps(1)
	 * gives {0,0,0,1}. The assertions expect 1 to arrive as true and 0 as false.
	 */
	private static byte[] gps(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}

	@Test
	public void messagesWaitForConnectionInOrderAndAreDroppedWhilePeerIsAway() {
		TestHost.resetStandIns();
		// Without the listener service nothing turns the messages into broadcasts, and the list
		// would stay empty.
		Robolectric.buildService(WearableListener.class).create();
		final List<Boolean> gpsAnswers = new ArrayList<Boolean>();
		// Records only intents that carry a GPS extra, in arrival order; other "network"
		// broadcasts are ignored.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.hasExtra("GPS")) {
					gpsAnswers.add(intent.getBooleanExtra("GPS", false));
				}
			}
		}, new IntentFilter("network"));

		AndroidWearNetworkController phone = new AndroidWearNetworkController(app);
		phone.SendMessage(WearNetworkMessenger.REQUEST_ANSWER_GPS, gps(1));
		phone.SendMessage(WearNetworkMessenger.REQUEST_ANSWER_GPS, gps(0));
		// Delivery runs on the main looper, so it must be idled before the list is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(true, false), gpsAnswers);

		// The gps(1) sent while disconnected must not appear: after reconnecting, only the later
		// gps(0) adds an entry, which gives [true, false, false] rather than four entries.
		Wearable.setPeerConnected(false);
		phone.SendMessage(WearNetworkMessenger.REQUEST_ANSWER_GPS, gps(1));
		ShadowLooper.idleMainLooper();
		Wearable.setPeerConnected(true);
		ShadowLooper.idleMainLooper();
		phone.SendMessage(WearNetworkMessenger.REQUEST_ANSWER_GPS, gps(0));
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(true, false, false), gpsAnswers);
	}

	@Test
	public void putsBeforeReadyAreDroppedAndTheWholeMapIsReadBack() {
		TestHost.resetStandIns();
		AndroidWearNetworkController watch = new AndroidWearNetworkController(app);
		AndroidWearNetworkController phone = new AndroidWearNetworkController(app);
		// The 9 is put before the watch has pulled, and the assertion expects -1, the value
		// PullIntFromNetwork returns here for a key it holds no value for.
		phone.PutIntToNetwork("GoogleFitSummedSteps", 9);
		ShadowLooper.idleMainLooper();
		watch.PullUpdatedData();
		ShadowLooper.idleMainLooper();
		assertEquals(-1, watch.PullIntFromNetwork("GoogleFitSummedSteps"));

		phone.PutIntToNetwork("GoogleFitSummedSteps", 1200);
		phone.PutIntToNetwork("GoogleFitDaysWithValue", 3);
		watch.PullUpdatedData();
		// Created after the puts but before the looper runs, this controller still reads 1200 once
		// the looper is idled.
		AndroidWearNetworkController later = new AndroidWearNetworkController(app);
		ShadowLooper.idleMainLooper();
		assertEquals(1200, watch.PullIntFromNetwork("GoogleFitSummedSteps"));
		assertEquals(3, watch.PullIntFromNetwork("GoogleFitDaysWithValue"));
		assertEquals(1200, later.PullIntFromNetwork("GoogleFitSummedSteps"));
	}
}
