// Stand-in for Google Play services' MessageApi: a message sent to the connected peer node is
// posted to the main looper and handed to onMessageReceived of every running listener service
// (both sides run in this process; each acts on its own paths).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class MessageApi {

	public static class SendMessageResult implements Result {
		private final Status status;

		SendMessageResult(Status status) {
			this.status = status;
		}

		@Override
		public Status getStatus() {
			return status;
		}
	}

	MessageApi() {
	}

	public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
		if (!Wearable.peerConnected || !Wearable.PEER.getId().equals(nodeId)) {
			return new PendingResult<SendMessageResult>(new SendMessageResult(new Status(4000, "Target node not connected")));
		}
		// The payload is copied as it is sent, as a real link would.
		final MessageEvent event = new MessageEvent(path, data == null ? null : data.clone());
		Wearable.post(new Runnable() {
			@Override
			public void run() {
				for (WearableListenerService service : Wearable.services) {
					service.onMessageReceived(event);
				}
			}
		});
		return new PendingResult<SendMessageResult>(new SendMessageResult(new Status(0)));
	}
}
