/*
 * Keeps a local working copy of one Wearable data item and a queue of messages for a
 * GoogleApiClient bound to the Wearable API. On construction and again on each connection, the
 * first data item the DataApi returns is loaded into putDataMapRequest, or an empty one at /DATA
 * is made, and networkControllerReady is set true. Until that happens every Put call does nothing
 * and every Pull call returns its fallback value. Each Put call edits the local map and then
 * pushes the whole map as one data item, while Pull calls only read the local copy. SendMessage
 * sends bytes to every connected node, or queues them and reconnects, and onConnected replays the
 * queue in order.
 */
package com.hg.myfitnessracer.helper;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as its own connection callback in the constructor, so onConnected and
 * onConnectionSuspended run when the client's connection changes.
 */
public class AndroidWearNetworkController implements GoogleApiClient.ConnectionCallbacks {
	/**
	 * Becomes true only inside a getDataItems callback, after putDataMapRequest has been assigned;
	 * no shown code sets it back to false, so a suspended connection leaves it true.
	 */
	private boolean networkControllerReady = false;
	private boolean connected = false;
	private GoogleApiClient mGoogleApiClient;
	private PrefManager prefManager;
	/**
	 * Put methods mutate this DataMap in place and Pull methods read it, so its contents are the
	 * last load plus local edits, not necessarily what a peer has written since.
	 */
	private PutDataMapRequest putDataMapRequest;
	private static final String dataPath = "/DATA";
	/**
	 * Keys are 0, 1, 2… in insertion order, because each new entry uses the current size as its
	 * key; onConnected relies on this to read them back with an index loop.
	 */
	private Map<Integer, AndroidWearNetworkMessage>outstandingMessages;

	
	public AndroidWearNetworkController(Context context) {
		mGoogleApiClient = new GoogleApiClient.Builder(context)
											  .addConnectionCallbacks(this)
											  .addApi(Wearable.API)
											  .build();
		// connect() returns before the connection exists; onConnected runs later.
		mGoogleApiClient.connect();

		outstandingMessages = new HashMap<Integer, AndroidWearNetworkMessage>();
		
		// Issued right after connect(); this callback, not the constructor, is what makes the
		// controller ready.
		PendingResult<DataItemBuffer> pendingResult = Wearable.DataApi.getDataItems(mGoogleApiClient);
		pendingResult.setResultCallback(new ResultCallback<DataItemBuffer>() {
		    
		    @Override
		    public void onResult(DataItemBuffer dataItems) {
		    	if (dataItems.getCount() > 0) {
		    		// Only the first item in the buffer is used, whatever its path, and later
		    		// pushes go out under that item's path.
		    		putDataMapRequest = PutDataMapRequest.createFromDataMapItem(DataMapItem.fromDataItem(dataItems.get(0)));
		    	}
		    	else {
		    		// With no stored items, an empty map at /DATA is the starting point.
		    		putDataMapRequest = PutDataMapRequest.create(dataPath);
		    	}
		        
		        networkControllerReady = true;
		        // Released after the needed item has been copied out, since a DataItemBuffer holds
		        // resources until release().
		        dataItems.release();
		    }
		});
		
		prefManager = new PrefManager(context);
	}
	
	public GoogleApiClient GetGoogleApiClient() {
		return mGoogleApiClient;
	}
	
    /**
     * Reloads the local copy exactly as the constructor does, replacing any local edits;
     * onConnected calls it on every connection and reconnection.
     */
    public void PullUpdatedData(){
		PendingResult<DataItemBuffer> pendingResult = Wearable.DataApi.getDataItems(mGoogleApiClient);
		pendingResult.setResultCallback(new ResultCallback<DataItemBuffer>() {
		    
		    @Override
		    public void onResult(DataItemBuffer dataItems) {
		    	if (dataItems.getCount() > 0) {
		    		putDataMapRequest = PutDataMapRequest.createFromDataMapItem(DataMapItem.fromDataItem(dataItems.get(0)));
		    	}
		    	else {
		    		putDataMapRequest = PutDataMapRequest.create(dataPath);
		    	}
		        
		        networkControllerReady = true;
		        dataItems.release();
		    }
		});
    }
    
    /**
     * Sends the whole current map, not just the changed key, and the returned PendingResult is not
     * observed. Needs putDataMapRequest to be non-null.
     */
    private void PushUpdatedData() {
        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        Wearable.DataApi.putDataItem(mGoogleApiClient, request);
    }
    
    /**
     * Replaces the local map with an empty one at /DATA and pushes it, dropping every key. Unlike
     * the Put methods it does not check networkControllerReady, and a getDataItems callback that
     * is still pending will later overwrite it.
     */
    public void CreateNewDataMap() {
    	putDataMapRequest = PutDataMapRequest.create(dataPath);
    	PushUpdatedData();
    }
    
    /**
     * Merges every entry of dataMap into the local map, replacing entries that share a key, then
     * pushes; the call is ignored until the controller is ready.
     */
    public void PutNewDataMapToNetwork(DataMap dataMap) {
    	if (networkControllerReady == false) {
    		return;
    	}
    	
        putDataMapRequest.getDataMap().putAll(dataMap);
        PushUpdatedData();
    }
	
	public void PutAssetToNetwork(String key, Asset value) {
    	if (networkControllerReady == false) {
    		return;
    	}
    	
    	// Removing the old entry first leaves the key holding only the new value, whatever type it
    	// had before. Each typed Put method below repeats the same remove, put, push sequence.
    	if (putDataMapRequest.getDataMap().containsKey(key) == true) {
    		putDataMapRequest.getDataMap().remove(key);
    	}
    	
        putDataMapRequest.getDataMap().putAsset(key, value);
        PushUpdatedData();
	}
	
	public void PutBooleanToNetwork(String key, boolean value) {
    	if (networkControllerReady == false) {
    		return;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) == true) {
    		putDataMapRequest.getDataMap().remove(key);
    	}
    	
        putDataMapRequest.getDataMap().putBoolean(key, value);
        PushUpdatedData();
	}
	
	public void PutByteToNetwork(String key, byte value) {
    	if (networkControllerReady == false) {
    		return;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) == true) {
    		putDataMapRequest.getDataMap().remove(key);
    	}
    	
        putDataMapRequest.getDataMap().putByte(key, value);
        PushUpdatedData();
	}
	
	public void PutByteArrayToNetwork(String key, byte[] value) {
    	if (networkControllerReady == false) {
    		return;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) == true) {
    		putDataMapRequest.getDataMap().remove(key);
    	}
    	
        putDataMapRequest.getDataMap().putByteArray(key, value);
        PushUpdatedData();
	}
	
	public void PutDataMapToNetwork(String key, DataMap value) {
    	if (networkControllerReady == false) {
    		return;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) == true) {
    		putDataMapRequest.getDataMap().remove(key);
    	}
    	
        putDataMapRequest.getDataMap().putDataMap(key, value);
        PushUpdatedData();
	}	
	
	public void PutDataMapArrayListToNetwork(String key, ArrayList<DataMap> value) {
    	if (networkControllerReady == false) {
    		return;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) == true) {
    		putDataMapRequest.getDataMap().remove(key);
    	}
    	
        putDataMapRequest.getDataMap().putDataMapArrayList(key, value);
        PushUpdatedData();
	}
	
	public void PutDoubleToNetwork(String key, double value) {
    	if (networkControllerReady == false) {
    		return;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) == true) {
    		putDataMapRequest.getDataMap().remove(key);
    	}
    	
        putDataMapRequest.getDataMap().putDouble(key, value);
        PushUpdatedData();
	}
	
	public void PutFloatToNetwork(String key, float value) {
    	if (networkControllerReady == false) {
    		return;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) == true) {
    		putDataMapRequest.getDataMap().remove(key);
    	}
    	
        putDataMapRequest.getDataMap().putFloat(key, value);
        PushUpdatedData();
	}
	
	public void PutFloatArrayToNetwork(String key, float[] value) {
    	if (networkControllerReady == false) {
    		return;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) == true) {
    		putDataMapRequest.getDataMap().remove(key);
    	}
    	
        putDataMapRequest.getDataMap().putFloatArray(key, value);
        PushUpdatedData();
	}
	
	public void PutIntToNetwork(String key, int value) {
    	if (networkControllerReady == false) {
    		return;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) == true) {
    		putDataMapRequest.getDataMap().remove(key);
    	}
    	
        putDataMapRequest.getDataMap().putInt(key, value);
        PushUpdatedData();
	}
	
	public void PutIntArrayListToNetwork(String key, ArrayList<Integer> value) {
    	if (networkControllerReady == false) {
    		return;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) == true) {
    		putDataMapRequest.getDataMap().remove(key);
    	}
    	
        putDataMapRequest.getDataMap().putIntegerArrayList(key, value);
        PushUpdatedData();
	}
	
	public void PutLongToNetwork(String key, long value) {
    	if (networkControllerReady == false) {
    		return;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) == true) {
    		putDataMapRequest.getDataMap().remove(key);
    	}
    	
        putDataMapRequest.getDataMap().putLong(key, value);
        PushUpdatedData();
	}
	
	public void PutLongArrayToNetwork(String key, long[] value) {
    	if (networkControllerReady == false) {
    		return;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) == true) {
    		putDataMapRequest.getDataMap().remove(key);
    	}
    	
        putDataMapRequest.getDataMap().putLongArray(key, value);
        PushUpdatedData();
	}
	
	public void PutStringToNetwork(String key, String value) {
    	if (networkControllerReady == false) {
    		return;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) == true) {
    		putDataMapRequest.getDataMap().remove(key);
    	}
    	
        putDataMapRequest.getDataMap().putString(key, value);
        PushUpdatedData();
	}
	
	public void PutStringArrayToNetwork(String key, String[] value) {
    	if (networkControllerReady == false) {
    		return;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) == true) {
    		putDataMapRequest.getDataMap().remove(key);
    	}
    	
        putDataMapRequest.getDataMap().putStringArray(key, value);
        PushUpdatedData();
	}
	
	public void PutStringArrayListToNetwork(String key, ArrayList<String> value) {
    	if (networkControllerReady == false) {
    		return;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) == true) {
    		putDataMapRequest.getDataMap().remove(key);
    	}
    	
        putDataMapRequest.getDataMap().putStringArrayList(key, value);
        PushUpdatedData();
	}
	
	/**
	 * Pull methods read only the local copy and never query the network; object results are null
	 * both before readiness and for a missing key.
	 */
	public Asset PullAssetFromNetwork(String key) {
    	if (networkControllerReady == false) {
    		return null;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) != true) {
    		return null;
    	}
    	
    	return putDataMapRequest.getDataMap().getAsset(key);
	}
	
	/**
	 * false is both the not-ready result and the missing-key default, so a stored false cannot be
	 * told apart from either.
	 */
	public boolean PullBooleanFromNetwork(String key) {
    	if (networkControllerReady == false) {
    		return false;
    	}
    	
    	return putDataMapRequest.getDataMap().getBoolean(key, false);
	}
	
	/**
	 * -1 is returned only when not ready; once ready, a missing key gives DataMap.getByte's own
	 * default instead.
	 */
	public byte PullByteFromNetwork(String key) {
    	if (networkControllerReady == false) {
    		return -1;
    	}
    	
    	return putDataMapRequest.getDataMap().getByte(key);
	}
	
	/**
	 * Before readiness this returns a fresh empty array; once ready, a missing key gives whatever
	 * getByteArray yields, so the two cases can differ.
	 */
	public byte[] PullByteArrayFromNetwork(String key) {
		if (networkControllerReady == false) {
			return new byte[0];
		}
    	
    	return putDataMapRequest.getDataMap().getByteArray(key);
	}
	
	public DataMap PullDataMapFromNetwork(String key) {
    	if (networkControllerReady == false) {
    		return null;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) != true) {
    		return null;
    	}
    	
    	return putDataMapRequest.getDataMap().getDataMap(key);
	}
	
	public ArrayList<DataMap> PullDataMapArrayListFromNetwork(String key) {
    	if (networkControllerReady == false) {
    		return null;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) != true) {
    		return null;
    	}
    	
    	return putDataMapRequest.getDataMap().getDataMapArrayList(key);
	}
	
	/**
	 * -1 is both the not-ready result and the missing-key default, so a stored -1 looks the same
	 * as no value; the float, int and long readers below follow the same rule.
	 */
	public double PullDoubleFromNetwork(String key) {
    	if (networkControllerReady == false) {
    		return -1;
    	}
    	
    	return putDataMapRequest.getDataMap().getDouble(key, -1);
	}
	
	
	public float PullFloatFromNetwork(String key) {
    	if (networkControllerReady == false) {
    		return -1;
    	}
    	
    	return putDataMapRequest.getDataMap().getFloat(key, -1);
	}
	
	public int PullIntFromNetwork(String key) {
    	if (networkControllerReady == false) {
    		return -1;
    	}
    	
    	return putDataMapRequest.getDataMap().getInt(key, -1);
	}
	
	public ArrayList<Integer> PullIntegerArrayListFromNetwork(String key) {
    	if (networkControllerReady == false) {
    		return null;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) != true) {
    		return null;
    	}
    	
    	return putDataMapRequest.getDataMap().getIntegerArrayList(key);
	}
	
	public long PullLongFromNetwork(String key) {
    	if (networkControllerReady == false) {
    		return -1;
    	}
    	
    	return putDataMapRequest.getDataMap().getLong(key, -1);
	}
	
	public long[] PullLongArrayFromNetwork(String key) {
    	if (networkControllerReady == false) {
    		return null;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) != true) {
    		return null;
    	}
    	
    	return putDataMapRequest.getDataMap().getLongArray(key);
	}
	
	public String PullStringFromNetwork(String key) {
    	if (networkControllerReady == false) {
    		return null;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) != true) {
    		return null;
    	}
    	
    	return putDataMapRequest.getDataMap().getString(key);
	}
	
	public String[] PullStringArrayFromNetwork(String key) {
    	if (networkControllerReady == false) {
    		return null;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) != true) {
    		return null;
    	}
    	
    	return putDataMapRequest.getDataMap().getStringArray(key);
	}
	
	
	public ArrayList<String> PullStringArrayListFromNetwork(String key) {
    	if (networkControllerReady == false) {
    		return null;
    	}
    	
    	if (putDataMapRequest.getDataMap().containsKey(key) != true) {
    		return null;
    	}
    	
    	return putDataMapRequest.getDataMap().getStringArrayList(key);
	}
	
	/**
	 * Sends only to nodes connected when the node query returns; with zero nodes the message goes
	 * nowhere and is not queued. The results of sendMessage are not observed.
	 */
	public void SendMessage(String messagePath, byte[] messageData) {
		if (mGoogleApiClient.isConnected() == false) {
			// queued until onConnected sends it
			outstandingMessages.put(outstandingMessages.size(), new AndroidWearNetworkMessage(messagePath, messageData));
			// Reconnecting lets onConnected flush the queue; each call made while still
			// disconnected adds one more queue entry.
			mGoogleApiClient.connect();
		}
		else {
			// The node lookup is asynchronous, and messagePath and messageData are captured by the
			// callback and used only when it runs.
			PendingResult<NodeApi.GetConnectedNodesResult> nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient);
			nodes.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
		    @Override
		    public void onResult(NodeApi.GetConnectedNodesResult result) {
		            List<Node> nodes = result.getNodes();
		            for (int i = 0; i < nodes.size(); i++) {
		                   Node node = nodes.get(i);
		                   // One message goes to each node id, so two connected nodes get two
		                   // sendMessage calls with the same path and bytes.
		                   Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), messagePath, messageData);
		            }
		    	}
			});      
		}
	}

	/**
	 * Reloads the data item, then replays the queued messages in key order 0 to n-1 through
	 * SendMessage, which sends them when the client reports connected. Clearing afterwards keeps a
	 * later connection from sending them again.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		connected = true;
		PullUpdatedData();
		
		for (int i = 0; i < outstandingMessages.size(); i ++) {
			SendMessage(outstandingMessages.get(i).getMessagePath(), outstandingMessages.get(i).getMessageData());
		}
		outstandingMessages.clear();
	}

	/**
	 * Only the flag changes; the local map and readiness stay, so Put calls keep pushing through
	 * the client.
	 */
	@Override
	public void onConnectionSuspended(int i) {
		connected = false;
	}
	
	/**
	 * True once a getDataItems callback has run; before then Put calls do nothing and Pull calls
	 * return fallbacks.
	 */
	public boolean isNetworkControllerReady() {
		return networkControllerReady;
	}
	
	/**
	 * Set in onConnected; onConnectionSuspended sets it back to false.
	 */
	public boolean isConnected() {
		return connected;
	}
	
	/**
	 * Pairs a path with its payload while it waits in outstandingMessages. The byte array is kept
	 * by reference, so changes the caller makes before replay are what get sent.
	 */
	private class AndroidWearNetworkMessage {
		private String messagePath;
		private byte[] messageData;
		
		public AndroidWearNetworkMessage(String messagePath, byte[] messageData) {
			this.messagePath = messagePath;
			this.messageData = messageData;
		}
		
		public String getMessagePath() {
			return messagePath;
		}
		
		public byte[] getMessageData() {
			return messageData;
		}
	}

}
