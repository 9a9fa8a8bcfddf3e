// Stand-in for Google Play services' NodeApi: lists the peer node while it is connected.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class NodeApi {

	public static class GetConnectedNodesResult implements Result {
		private final List<Node> nodes;

		GetConnectedNodesResult(List<Node> nodes) {
			this.nodes = nodes;
		}

		public List<Node> getNodes() {
			return nodes;
		}

		/**
		 * This stub always reports status code 0 (success), whereas the real result carries the
		 * call's actual status.
		 */
		@Override
		public Status getStatus() {
			return new Status(0);
		}
	}

	NodeApi() {
	}

	public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
		List<Node> nodes = new ArrayList<Node>();
		if (Wearable.peerConnected) {
			nodes.add(Wearable.PEER);
		}
		return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult(nodes));
	}
}
