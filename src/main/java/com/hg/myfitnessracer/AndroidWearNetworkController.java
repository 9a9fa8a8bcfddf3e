package com.hg.myfitnessracer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataItem;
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
 * Connects smartphone and wearable
 *
 * @see GoogleApiClient.ConnectionCallbacks
 *
 */
public class AndroidWearNetworkController implements GoogleApiClient.ConnectionCallbacks {
    /**
     * Path used for the data item when no item exists yet, and again whenever CreateNewDataMap
     * starts a fresh map.
     */
    private static final String dataPath = "/DATA";

    /**
     * Set to true only by a getDataItems result and never reset. Until then every Put* call is
     * silently dropped and every Pull* returns its default.
     */
    private boolean networkControllerReady = false;
    private boolean connected = false;

    /**
     * Local copy of the shared data map. It stays null until the first getDataItems result
     * arrives, which is why every access to it is behind the networkControllerReady check.
     */
    private PutDataMapRequest putDataMapRequest;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Used as a list: keys are insertion indexes 0..size-1, and onConnected walks them in that
     * order.
     */
    private Map<Integer, AndroidWearNetworkMessage> outstandingMessages;

    /**
     * Initializes Android Wear connection and connects smartphone and wearable if possible.
     *
     * @param context Context
     */
    public AndroidWearNetworkController(Context context) {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addApi(Wearable.API)
                .build();

        mGoogleApiClient.connect();

        outstandingMessages = new HashMap<Integer, AndroidWearNetworkMessage>();
        // The result arrives asynchronously, so the controller is not ready when the constructor
        // returns.
        PendingResult<DataItemBuffer> pendingResult = Wearable.DataApi.getDataItems(mGoogleApiClient);
        pendingResult.setResultCallback(new ResultCallback<DataItemBuffer>() {
            @Override
            public void onResult(DataItemBuffer dataItems) {
                // An empty store gets a fresh map under dataPath. Otherwise only item 0 is used,
                // whatever its path, even when several items exist.
                if (dataItems.getCount() > 0) {
                    putDataMapRequest = PutDataMapRequest.createFromDataMapItem(DataMapItem.fromDataItem(dataItems.get(0)));
                } else {
                    putDataMapRequest = PutDataMapRequest.create(dataPath);
                }

                networkControllerReady = true;
                Log.d("AWearNetworkController", "ready!");

                // The buffer is released only after the request has been built from item 0; the
                // item must not be read after this.
                dataItems.release();
            }
        });
    }

    /**
     * Returns GoogleApiClient
     *
     * @return GoogleApiClient
     */
    public GoogleApiClient GetGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Pulls data map from the network
     *
     */
    public void PullUpdatedData() {
        PendingResult<DataItemBuffer> pendingResult = Wearable.DataApi.getDataItems(mGoogleApiClient);
        pendingResult.setResultCallback(new ResultCallback<DataItemBuffer>() {
            @Override
            public void onResult(DataItemBuffer dataItems) {
                if (dataItems.getCount() > 0) {
                    putDataMapRequest = PutDataMapRequest.createFromDataMapItem(DataMapItem.fromDataItem(dataItems.get(0)));
                } else {
                    putDataMapRequest = PutDataMapRequest.create(dataPath);
                }

                networkControllerReady = true;

                dataItems.release();
            }
        });
    }

    /**
     * Pushes data to the network and synchronizes data over all devices in the network
     *
     */
    private void PushUpdatedData() {
        // Sends the whole accumulated map, not just the key that changed, so every Put* call
        // writes all keys again.
        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        Wearable.DataApi.putDataItem(mGoogleApiClient, request);
    }

    /**
     * Clears data map and creates a new one
     *
     */
    public void CreateNewDataMap() {
        // Runs even before the controller is ready and pushes an empty map. A getDataItems result
        // that is still pending replaces it again when it arrives.
        putDataMapRequest = PutDataMapRequest.create(dataPath);
        PushUpdatedData();
    }

    /**
     * Puts data map to the network
     *
     */
    public void PutNewDataMapToNetwork(DataMap dataMap) {
        // putAll merges: keys already in the local map that are absent from dataMap are kept.
        if (networkControllerReady) {
            putDataMapRequest.getDataMap().putAll(dataMap);

            PushUpdatedData();
        }
    }

    /**
     * Puts asset to the network
     *
     * @param key Key for asset
     * @param value Asset value
     */
    public void PutAssetToNetwork(String key, Asset value) {
        // Every Put* method below follows this pattern: ignored until ready, then drop any earlier
        // value under the key, whatever its type, store the new one and push once.
        if (networkControllerReady) {
            if (putDataMapRequest.getDataMap().containsKey(key)) {
                putDataMapRequest.getDataMap().remove(key);
            }

            putDataMapRequest.getDataMap().putAsset(key, value);

            PushUpdatedData();
        }
    }

    /**
     * Puts boolean to the network
     *
     * @param key Key for boolean
     * @param value Boolean value
     */
    public void PutBooleanToNetwork(String key, boolean value) {
        if (networkControllerReady) {
            if (putDataMapRequest.getDataMap().containsKey(key)) {
                putDataMapRequest.getDataMap().remove(key);
            }

            putDataMapRequest.getDataMap().putBoolean(key, value);

            PushUpdatedData();
        }
    }

    /**
     * Puts byte to the network
     *
     * @param key Key for byte
     * @param value Byte value
     */
    public void PutByteToNetwork(String key, byte value) {
        if (networkControllerReady) {
            if (putDataMapRequest.getDataMap().containsKey(key)) {
                putDataMapRequest.getDataMap().remove(key);
            }

            putDataMapRequest.getDataMap().putByte(key, value);

            PushUpdatedData();
        }
    }

    /**
     * Puts byte array to the network
     *
     * @param key Key for byte array
     * @param value Byte array value
     */
    public void PutByteArrayToNetwork(String key, byte[] value) {
        if (networkControllerReady) {
            if (putDataMapRequest.getDataMap().containsKey(key)) {
                putDataMapRequest.getDataMap().remove(key);
            }

            putDataMapRequest.getDataMap().putByteArray(key, value);

            PushUpdatedData();
        }
    }

    /**
     * Puts data map to the network
     *
     * @param key Key for data map
     * @param value Data map value
     */
    public void PutDataMapToNetwork(String key, DataMap value) {
        if (networkControllerReady) {
            if (putDataMapRequest.getDataMap().containsKey(key)) {
                putDataMapRequest.getDataMap().remove(key);
            }

            putDataMapRequest.getDataMap().putDataMap(key, value);

            PushUpdatedData();
        }
    }

    /**
     * Puts data map array list to the network
     *
     * @param key Key for data map array list
     * @param value Data map array list value
     */
    public void PutDataMapArrayListToNetwork(String key, ArrayList<DataMap> value) {
        if (networkControllerReady) {
            if (putDataMapRequest.getDataMap().containsKey(key)) {
                putDataMapRequest.getDataMap().remove(key);
            }

            putDataMapRequest.getDataMap().putDataMapArrayList(key, value);

            PushUpdatedData();
        }
    }

    /**
     * Puts double to the network
     *
     * @param key Key for double
     * @param value Double value
     */
    public void PutDoubleToNetwork(String key, double value) {
        if (networkControllerReady) {
            if (putDataMapRequest.getDataMap().containsKey(key)) {
                putDataMapRequest.getDataMap().remove(key);
            }

            putDataMapRequest.getDataMap().putDouble(key, value);

            PushUpdatedData();
        }
    }

    /**
     * Puts float to the network
     *
     * @param key Key for float
     * @param value Float value
     */
    public void PutFloatToNetwork(String key, float value) {
        if (networkControllerReady) {
            if (putDataMapRequest.getDataMap().containsKey(key)) {
                putDataMapRequest.getDataMap().remove(key);
            }

            putDataMapRequest.getDataMap().putFloat(key, value);

            PushUpdatedData();
        }
    }

    /**
     * Puts float array to the network
     *
     * @param key Key for float array
     * @param value Float array value
     */
    public void PutFloatArrayToNetwork(String key, float[] value) {
        if (networkControllerReady) {
            if (putDataMapRequest.getDataMap().containsKey(key)) {
                putDataMapRequest.getDataMap().remove(key);
            }

            putDataMapRequest.getDataMap().putFloatArray(key, value);

            PushUpdatedData();
        }
    }

    /**
     * Puts int to the network
     *
     * @param key Key for int
     * @param value Int value
     */
    public void PutIntToNetwork(String key, int value) {
        if (networkControllerReady) {
            if (putDataMapRequest.getDataMap().containsKey(key)) {
                putDataMapRequest.getDataMap().remove(key);
            }

            putDataMapRequest.getDataMap().putInt(key, value);

            PushUpdatedData();
        }
    }

    /**
     * Puts int array list to the network
     *
     * @param key Key for int array list
     * @param value Int array list value
     */
    public void PutIntArrayListToNetwork(String key, ArrayList<Integer> value) {
        if (networkControllerReady) {
            if (putDataMapRequest.getDataMap().containsKey(key)) {
                putDataMapRequest.getDataMap().remove(key);
            }

            putDataMapRequest.getDataMap().putIntegerArrayList(key, value);

            PushUpdatedData();
        }
    }

    /**
     * Puts long to the network
     *
     * @param key Key for long
     * @param value Long value
     */
    public void PutLongToNetwork(String key, long value) {
        if (networkControllerReady) {
            if (putDataMapRequest.getDataMap().containsKey(key)) {
                putDataMapRequest.getDataMap().remove(key);
            }

            putDataMapRequest.getDataMap().putLong(key, value);

            PushUpdatedData();
        }
    }

    /**
     * Puts long array to the network
     *
     * @param key Key for long array
     * @param value Long array value
     */
    public void PutLongArrayToNetwork(String key, long[] value) {
        if (networkControllerReady) {
            if (putDataMapRequest.getDataMap().containsKey(key)) {
                putDataMapRequest.getDataMap().remove(key);
            }

            putDataMapRequest.getDataMap().putLongArray(key, value);

            PushUpdatedData();
        }
    }

    /**
     * Puts string to the network
     *
     * @param key Key for string
     * @param value String value
     */
    public void PutStringToNetwork(String key, String value) {
        if (networkControllerReady) {
            if (putDataMapRequest.getDataMap().containsKey(key)) {
                putDataMapRequest.getDataMap().remove(key);
            }

            putDataMapRequest.getDataMap().putString(key, value);

            PushUpdatedData();
        }
    }

    /**
     * Puts string array to the network
     *
     * @param key Key for string array
     * @param value String array value
     */
    public void PutStringArrayToNetwork(String key, String[] value) {
        if (networkControllerReady) {
            if (putDataMapRequest.getDataMap().containsKey(key)) {
                putDataMapRequest.getDataMap().remove(key);
            }

            putDataMapRequest.getDataMap().putStringArray(key, value);

            PushUpdatedData();
        }
    }

    /**
     * Puts string array list to the network
     *
     * @param key Key for string array list
     * @param value String array list value
     */
    public void PutStringArrayListToNetwork(String key, ArrayList<String> value) {
        if (networkControllerReady) {
            if (putDataMapRequest.getDataMap().containsKey(key)) {
                putDataMapRequest.getDataMap().remove(key);
            }

            putDataMapRequest.getDataMap().putStringArrayList(key, value);

            PushUpdatedData();
        }
    }

    /**
     * Pulls asset from the network
     *
     * @param key Key for asset
     * @return Asset or null if not available
     */
    public Asset PullAssetFromNetwork(String key) {
        // The containsKey check makes a missing key return null here, as in the other object-typed
        // Pull* methods.
        if (networkControllerReady && putDataMapRequest.getDataMap().containsKey(key)) {
            return putDataMapRequest.getDataMap().getAsset(key);
        }

        return null;
    }

    /**
     * Pulls boolean from the network
     *
     * @param key Key for boolean
     * @return Boolean value or false if not available
     */
    public boolean PullBooleanFromNetwork(String key) {
        if (networkControllerReady) {
            // false is also the default for a missing key, so a stored false cannot be told apart
            // from an absent one.
            return putDataMapRequest.getDataMap().getBoolean(key, false);
        }

        return false;
    }

    /**
     *  Pulls byte from the network
     *
     * @param key Key for byte
     * @return Byte value or -1 if not available
     */
    public byte PullByteFromNetwork(String key) {
        // -1 is returned only while not ready; once ready, a missing key gives whatever
        // DataMap.getByte yields.
        if (!networkControllerReady) {
            return -1;
        }

        return putDataMapRequest.getDataMap().getByte(key);
    }

    /**
     * Pulls byte array from the network
     *
     * @param key Key for byte array
     * @return Byte array or empty byte array if not available
     */
    public byte[] PullByteArrayFromNetwork(String key) {
        // The empty array covers only the not-ready case; once ready, the result comes straight
        // from getByteArray.
        if (!networkControllerReady) {
            return new byte[0];
        }

        return putDataMapRequest.getDataMap().getByteArray(key);
    }

    /**
     * Pulls data map from the network
     *
     * @param key Key for data map
     * @return Data map or null if not available
     */
    public DataMap PullDataMapFromNetwork(String key) {
        if (networkControllerReady && putDataMapRequest.getDataMap().containsKey(key)) {
            return putDataMapRequest.getDataMap().getDataMap(key);
        }

        return null;
    }

    /**
     * Pulls data map array list from the network
     *
     * @param key Key for data map array list
     * @return Data map array list or null if not available
     */
    public ArrayList<DataMap> PullDataMapArrayListFromNetwork(String key) {
        if (networkControllerReady && putDataMapRequest.getDataMap().containsKey(key)) {
            return putDataMapRequest.getDataMap().getDataMapArrayList(key);
        }

        return null;
    }

    /**
     * Pulls double from the network
     *
     * @param key Key for double
     * @return Double value or -1 if not available
     */
    public double PullDoubleFromNetwork(String key) {
        if (networkControllerReady) {
            // -1.f is a float literal widened to -1.0. It is returned both for a missing key and
            // when not ready, so a stored -1 looks the same.
            return putDataMapRequest.getDataMap().getDouble(key, -1.f);
        }

        return -1.f;
    }

    /**
     * Pulls float from the network
     *
     * @param key Key for float
     * @return Float value or -1 if not available
     */
    public float PullFloatFromNetwork(String key) {
        if (networkControllerReady) {
            // -1 means missing or not ready, and cannot be told apart from a stored -1.
            return putDataMapRequest.getDataMap().getFloat(key, -1.f);
        }

        return -1.f;
    }

    /**
     * Pulls int from the network
     *
     * @param key Key for int
     * @return Int value of -1 if not available
     */
    public int PullIntFromNetwork(String key) {
        if (networkControllerReady) {
            // -1 means missing or not ready, and cannot be told apart from a stored -1.
            return putDataMapRequest.getDataMap().getInt(key, -1);
        }

        return -1;
    }

    /**
     * Pulls int array list from the network
     *
     * @param key Key for int array list
     * @return Int array list or null if not available
     */
    public ArrayList<Integer> PullIntegerArrayListFromNetwork(String key) {
        if (networkControllerReady && putDataMapRequest.getDataMap().containsKey(key)) {
            return putDataMapRequest.getDataMap().getIntegerArrayList(key);
        }

        return null;
    }

    /**
     * Pulls long from the network
     *
     * @param key Key for long
     * @return Long value or -1 if not available
     */
    public long PullLongFromNetwork(String key) {
        if (networkControllerReady) {
            // -1 means missing or not ready, and cannot be told apart from a stored -1.
            return putDataMapRequest.getDataMap().getLong(key, -1);
        }

        return -1;
    }

    /**
     * Pulls long array from the network
     *
     * @param key Key for long array
     * @return Long array or null if not available
     */
    public long[] PullLongArrayFromNetwork(String key) {
        if (networkControllerReady && putDataMapRequest.getDataMap().containsKey(key)) {
            return putDataMapRequest.getDataMap().getLongArray(key);
        }

        return null;
    }

    /**
     * Pulls string from the network
     *
     * @param key Key for string
     * @return String or null if not available
     */
    public String PullStringFromNetwork(String key) {
        if (networkControllerReady && putDataMapRequest.getDataMap().containsKey(key)) {
            return putDataMapRequest.getDataMap().getString(key);
        }

        return null;
    }

    /**
     * Pulls string array from the network
     *
     * @param key Key for string array
     * @return String array or null if not available
     */
    public String[] PullStringArrayFromNetwork(String key) {
        if (networkControllerReady && putDataMapRequest.getDataMap().containsKey(key)) {
            return putDataMapRequest.getDataMap().getStringArray(key);
        }

        return null;
    }

    /**
     * Pulls string array list from the network
     *
     * @param key Key for string array list
     * @return String array list or null if not available
     */
    public ArrayList<String> PullStringArrayListFromNetwork(String key) {
        if (networkControllerReady && putDataMapRequest.getDataMap().containsKey(key)) {
            return putDataMapRequest.getDataMap().getStringArrayList(key);
        }

        return null;
    }

    /**
     * Sends a message to all connected nodes in the background.
     *
     * @param messagePath Path to the message receiver
     * @param messageData Message data as byte array
     */
    public void SendMessage(final String messagePath, final byte[] messageData) {
        // While disconnected the message is queued and a reconnect is requested. The key is the
        // current size, so a first and a second queued message get keys 0 and 1, matching the
        // index walk in onConnected.
        if (!mGoogleApiClient.isConnected()) {
            outstandingMessages.put(outstandingMessages.size(), new AndroidWearNetworkMessage(messagePath, messageData));
            mGoogleApiClient.connect();
        } else {
            // Sends to every node connected at the time of the result. With zero nodes the message
            // is dropped and not queued again.
            PendingResult<NodeApi.GetConnectedNodesResult> nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient);
            nodes.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                @Override
                public void onResult(NodeApi.GetConnectedNodesResult result) {
                    final List<Node> nodes = result.getNodes();
                    for (int i = 0; i < nodes.size(); ++i) {
                        Node node = nodes.get(i);
                        // The send result is not checked, so a failed send is not retried.
                        Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), messagePath, messageData);
                    }
                }
            });
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d("AWearNetworkController", "OnConnected");

        // Set back to false in onConnectionSuspended.
        connected = true;

        // Refreshes the local map on every connection, including reconnects.
        PullUpdatedData();

        // Sends queued messages in insertion order, then empties the queue. This relies on the
        // client reporting connected inside this callback, so SendMessage does not queue them
        // again.
        for (int i = 0; i < outstandingMessages.size(); ++i) {
            SendMessage(outstandingMessages.get(i).getMessagePath(), outstandingMessages.get(i).getMessageData());
        }

        outstandingMessages.clear();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        connected = false;
    }

    /**
     * Checks if the network controller is ready
     *
     * @return true if the network controller is ready
     */
    public boolean isNetworkControllerReady() {
        return networkControllerReady;
    }

    /**
     * Checks if the network controller is connected
     *
     * @return true if the network controller is connected
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Holds a queued message. The byte array is kept by reference, so later changes by the caller
     * show up in what gets sent.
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
