/*
 * Wraps a Google Play services fitness client that starts connecting as soon as the controller is
 * built. The connection callbacks record the outcome in the "GoogleFit" preferences under
 * "GoogleFitConnect" and send it as a one-byte message through the wear network controller. The
 * two constructors differ by owner, Activity or Service; the owner sets the scopes, the package
 * stamped on inserted data, and how a failed connection is resolved. insertRawData writes one raw
 * data point, and readRawData reads daily aggregates, sums them and hands the sum and a count to
 * the wear controller. Every Fit call is asynchronous, so results land later in callbacks that
 * update the shared fields.
 */
package com.hg.myfitnessracer;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as both the connection callback and the failure listener of the client it
 * builds, so each connect() attempt ends in onConnected or onConnectionFailed here.
 */
public class GoogleFitController implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private String TAG = "GoogleFitnessController";
    /**
     * Request code passed to startResolutionForResult; the owning Activity gets the authorization
     * dialog's result tagged with this value.
     */
    public static int REQUEST_OAUTH = 12345;

    /**
     * Exactly one of callingActivity and callingService is set, depending on the constructor; the
     * other stays null, and insertRawData and onConnectionFailed branch on which one is non-null.
     */
    private Activity callingActivity;
    private Service callingService;
    private Context context;
    private AndroidWearNetworkController androidWearNetworkController;
	/**
	 * Cached connection state: set true only in onConnected and false only after a disable
	 * attempt; it is not cleared on suspension or connection failure.
	 */
	private boolean isConnected;
	
	private GoogleApiClient mGoogleApiClient;
	
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor sharedPreferencesEditor;
	
	//private variables for insertion data
	private DataSource insertionDataSource;
	/**
	 * Overwritten on every insert call, so it holds only the most recent insertion.
	 */
	private DataSet insertionDataSet;

    //private variables for read
    private DataReadRequest dataReadRequest;
    private DataType outputDataType;
    private List<DataSet> readDataSets;
    private DataPoint readDataPoint;
    private Field readField;
    /**
     * Reset at the start of each read callback, then accumulated across all returned data points.
     */
    private int readValueSum;
    private int readValueCounter;

	/**
	 * Activity-owned variant: a failed connection can start the authorization dialog on this
	 * Activity directly.
	 */
	public GoogleFitController(Activity activity, Context context, AndroidWearNetworkController androidWearNetworkController) {
        this.context = context;
        callingActivity = activity;
        isConnected = false;
		this.androidWearNetworkController = androidWearNetworkController;
		
		// The "GoogleFit" file is the same one GoogleFitDialog reads.
		sharedPreferences = context.getSharedPreferences("GoogleFit", Context.MODE_PRIVATE);
		sharedPreferencesEditor = sharedPreferences.edit();

		
		// The body scope is asked here too, so the user grants the heart-rate writes of the
		// service's client.
		mGoogleApiClient = new GoogleApiClient.Builder(this.context)
			.addApi(Fitness.API)
			.addScope(Fitness.SCOPE_ACTIVITY_READ_WRITE)
			.addScope(Fitness.SCOPE_BODY_READ_WRITE)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.build();
		// connect() returns at once; isConnected stays false until onConnected runs.
		mGoogleApiClient.connect();
    }

    /**
     * Service-owned variant: with no Activity available, a failed connection opens InfoActivity
     * instead of an authorization dialog.
     */
    public GoogleFitController(Service service, Context context, AndroidWearNetworkController androidWearNetworkController) {
        this.context = context;
        callingService = service;
        isConnected = false;
        this.androidWearNetworkController = androidWearNetworkController;

        sharedPreferences = context.getSharedPreferences("GoogleFit", Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();


        // The service client reads steps (activity) and inserts heart rates (body), so it asks for
        // the activity read scope and the body write scope.
        mGoogleApiClient = new GoogleApiClient.Builder(this.context)
                .addApi(Fitness.API)
                .addScope(Fitness.SCOPE_ACTIVITY_READ)
                .addScope(Fitness.SCOPE_BODY_READ_WRITE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
    }
	
	public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }
	
	/**
	 * Returns the cached flag and, when it is false, starts another connection attempt, so a
	 * caller sees false now and may see true on a later call once onConnected has run.
	 */
	public boolean isConnected() {
		if(isConnected == false) {
			mGoogleApiClient.connect();
		}
		return isConnected;
	}
	
	/**
	 * Acts only while the client is connected; otherwise nothing changes, including the stored
	 * preference.
	 */
	public void disconnectFromGoogleFit() {
			// Disabling Google Fit for this app
		if(mGoogleApiClient.isConnected()) {
			
			// disableFit revokes this app's Fit access. On success, the client is not disconnected
			// here; only the flag, the wear message and the preference change.
			PendingResult<Status> pendingResult = Fitness.ConfigApi.disableFit(mGoogleApiClient);
			pendingResult.setResultCallback(new ResultCallback<Status>() {
				@Override
				public void onResult(Status result) {
					if(result.isSuccess()){
						isConnected = false;
						
						androidWearNetworkController.SendMessage("GoogleFitConnect", new byte[] {0});
						//save Preference
						sharedPreferencesEditor.putBoolean("GoogleFitConnect", false);
						sharedPreferencesEditor.commit();
						Toast.makeText(context, R.string.fitDisconnectToast, Toast.LENGTH_SHORT).show();						
					}
					else 
					{ 
						Log.e(TAG, "Disconnect from Google Fit failed " + result.getStatusCode() + " ; " + result.getStatus());
						// Status 5010 is handled like a completed disconnect: the client is
						// disconnected and the state cleared, but no toast is shown.
						if(result.getStatusCode() == 5010) {
							if(mGoogleApiClient.isConnected()) {
								mGoogleApiClient.disconnect();
							}
							isConnected = false;
							androidWearNetworkController.SendMessage("GoogleFitConnect", new byte[] {0});
							//save Preference
								sharedPreferencesEditor.putBoolean("GoogleFitConnect", false);
						    	sharedPreferencesEditor.commit();
						}
					}						
				}
			}); 
		}
	}
	

    @Override
    public void onConnected(Bundle connectionHint) {
		isConnected = true;
        // The toast appears only when the preference still says not connected, so reconnecting an
        // app that is already linked stays silent.
        if(!sharedPreferences.getBoolean("GoogleFitConnect", false)) {
			Toast.makeText(context, context.getString(R.string.fitConnectToast), Toast.LENGTH_SHORT).show();
		}
		
		//send connection success to Wear Device
		androidWearNetworkController.SendMessage("GoogleFitConnect", new byte[] {1});
		
		//save Preference
		sharedPreferencesEditor.putBoolean("GoogleFitConnect", true);
		// commit() writes synchronously, so GoogleFitDialog sees the new value the next time it is
		// created.
		sharedPreferencesEditor.commit();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Log why the connection was suspended
        if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
			Log.e(TAG ,"Connection lost, Network lost"); 
        } else if (i
            == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
            Log.e(TAG ,"Connection lost, Service disconnected");
        }
    }

    @Override public void onConnectionFailed(ConnectionResult result) {
        Log.e(TAG, "Exception connecting to the fitness service");
		//If Connection has been lost, because of Google Fit Error, mark it as disconnected
		if((sharedPreferences.getBoolean("GoogleFitConnect", false)) && (result.getErrorCode() == 4)) {
			sharedPreferencesEditor.putBoolean("GoogleFitConnect", false);
			sharedPreferencesEditor.commit();
		} else if((result.getErrorCode() == 4) || (result.getErrorCode() == 5000)) { //Contact Google Fit to resolve issue
            try {
                if(callingActivity != null) {
                    //The failure has a resolution. Resolve it.
                    //Called typically when the app is not yet authorized, and an authorization dialog is displayed to the user.
                    result.startResolutionForResult(callingActivity, REQUEST_OAUTH);
                } else {
                    Intent google_fit_intent = new Intent(context, InfoActivity.class);
                    // A Service or application context may only start an Activity with
                    // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
                    google_fit_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(google_fit_intent);
                }

            } catch (IntentSender.SendIntentException e) {

                Log.e(TAG, "Exception connecting to the fitness service", e);
            }
        }
        else { //Other issue. no resolution, connection can NOT be established
            Log.e(TAG, "Unknown connection issue. Code = " + result.getErrorCode());
        }
    }
	
	/**
	 * Builds a raw data source stamped with the owner's package and named "fitnessData", then one
	 * data point covering start to end in milliseconds with a single int value. The insert runs
	 * asynchronously, and its result is only logged.
	 */
	public void insertRawData(DataType dataType, long startInMils, long endInMils, int value) {
        if(callingActivity != null) {
            insertionDataSource = new DataSource.Builder().setAppPackageName(callingActivity).setDataType(dataType).setName("fitnessData").setType(DataSource.TYPE_RAW).build();
        } else if (callingService != null) {
            insertionDataSource = new DataSource.Builder().setAppPackageName(callingService).setDataType(dataType).setName("fitnessData").setType(DataSource.TYPE_RAW).build();
        } else {
            Log.e(TAG, "Could not insert data, because there is no calling Activity or Service");
            return;
        }
		insertionDataSet = DataSet.create(insertionDataSource);
		insertionDataSet.add(insertionDataSet.createDataPoint().setTimeInterval(startInMils, endInMils, TimeUnit.MILLISECONDS).setIntValues(value));
		
		PendingResult<Status> pendingResult = Fitness.HistoryApi.insertData(mGoogleApiClient, insertionDataSet);
		pendingResult.setResultCallback(new ResultCallback<Status>() {
			@Override
			public void onResult(Status status) {
				if(status.isSuccess() == false) {
					Log.e(TAG, "Insertion failed - unknown reason : " + status.getStatusMessage());
				} else {
					Log.d(TAG, "Insertion completed");
				}
			}
		});
	}
	
	/**
	 * Float overload, chosen at compile time by the argument type: passing 72.5f calls this one
	 * and stores the value with setFloatValues, while passing 72 calls the int version.
	 */
	public void insertRawData(DataType dataType, long startInMils, long endInMils, float value) {
        if(callingActivity != null) {
            insertionDataSource = new DataSource.Builder().setAppPackageName(callingActivity).setDataType(dataType).setName("fitnessData").setType(DataSource.TYPE_RAW).build();
        } else if (callingService != null) {
            insertionDataSource = new DataSource.Builder().setAppPackageName(callingService).setDataType(dataType).setName("fitnessData").setType(DataSource.TYPE_RAW).build();
        } else {
            Log.e(TAG, "Could not insert data, because there is no calling Activity or Service");
            return;
        }
		insertionDataSet = DataSet.create(insertionDataSource);
		insertionDataSet.add(insertionDataSet.createDataPoint().setTimeInterval(startInMils, endInMils, TimeUnit.MILLISECONDS).setFloatValues(value));

		PendingResult<Status> pendingResult = Fitness.HistoryApi.insertData(mGoogleApiClient, insertionDataSet);
		pendingResult.setResultCallback(new ResultCallback<Status>() {
			@Override
			public void onResult(Status status) {
				if(status.isSuccess() == false) {
					Log.e(TAG, "Insertion failed - unknown reason : " + status.getStatusMessage());
				} else {
					Log.d(TAG, "Insertion completed");
				}
			}
		});
	}

    /**
     * Works only for data types that have an aggregate type; the first one listed is used, and
     * results are bucketed per day across the requested range.
     */
    public void readRawData(DataType dataType, long startInMils, long endInMils) {
        if(DataType.getAggregatesForInput(dataType).size() > 0) {
            outputDataType = DataType.getAggregatesForInput(dataType).get(0);
            dataReadRequest = new DataReadRequest.Builder()
                    .aggregate(dataType, outputDataType)
                    .bucketByTime(1, TimeUnit.DAYS)
                    .setTimeRange(startInMils, endInMils, TimeUnit.MILLISECONDS)
                    .build();

            //send request
            PendingResult<DataReadResult> dataReadResult = Fitness.HistoryApi.readData(mGoogleApiClient, dataReadRequest);
            dataReadResult.setResultCallback(new ResultCallback<DataReadResult>() {
                @Override
                public void onResult(DataReadResult result) {
                    readValueSum = 0;
                    readValueCounter = 0;

                    //if data are aggregated, per Bucket
                    if(result.getBuckets().size() > 0) {
                        // Walks each bucket, then its data sets, then their points, then each
                        // field of a point, adding every value as an int. The counter counts
                        // fields, not points: two days with one single-field point each, holding
                        // 4000 and 6500, give a sum of 10500 and a counter of 2.
                        for(int i = 0; i < result.getBuckets().size(); i++) {
                            readDataSets = result.getBuckets().get(i).getDataSets();
                            for(int ii = 0; ii < readDataSets.size(); ii++) {
                                for(int iii = 0; iii < readDataSets.get(ii).getDataPoints().size(); iii++) {
                                    readDataPoint = readDataSets.get(ii).getDataPoints().get(iii);
                                    for(int iiii = 0; iiii < readDataPoint.getDataType().getFields().size(); iiii++) {
                                        readField = readDataPoint.getDataType().getFields().get(iiii);
                                        readValueSum = readValueSum + readDataPoint.getValue(readField).asInt();
                                        readValueCounter++;
                                    }
                                }
                            }
                        }
                    } else {
                        // Taken only when the result has no buckets; it reads the per-data-source
                        // data sets with the same summing loop.
                        if(result.getDataSets().size() > 0) { //per Datasource
                            readDataSets = result.getDataSets();
                            for(int ii = 0; ii < readDataSets.size(); ii++) {
                                for(int iii = 0; iii < readDataSets.get(ii).getDataPoints().size(); iii++) {
                                    readDataPoint = readDataSets.get(ii).getDataPoints().get(iii);
                                    for(int iiii = 0; iiii < readDataPoint.getDataType().getFields().size(); iiii++) {
                                        readField = readDataPoint.getDataType().getFields().get(iiii);
                                        readValueSum = readValueSum + readDataPoint.getValue(readField).asInt();
                                        readValueCounter++;
                                    }
                                }
                            }
                        } else {
                            // Sum and counter stay 0 here and are still sent below.
                            Log.e(TAG, "No fitness data for this request available");
                        }
                    }

                    //send data to the network

                    androidWearNetworkController.PutIntToNetwork("GoogleFitSummedSteps", readValueSum);
                    // Both keys are written after every completed read, including empty ones, so
                    // the receiver always gets a value that replaces the previous read's result.
                    androidWearNetworkController.PutIntToNetwork("GoogleFitDaysWithValue", readValueCounter);

                }
            });
        } else {
            // No aggregate exists for this type, so nothing is requested or sent.
            Log.e(TAG, "Error - no outputDataType");
        }
    }
}
