package com.hg.myfitnessracer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;

public class GoogleFitDialog extends DialogFragment {
	
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor sharedPreferencesEditor;
	
	private AndroidWearNetworkController androidWearNetworkController;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A new network controller is made each time the dialog is built. It is passed on to any
		// controller created by the connect button.
		androidWearNetworkController = new AndroidWearNetworkController(this.getActivity().getApplicationContext());
		androidWearNetworkController.PullUpdatedData();
		
		// Uses the application context so it reads the same "GoogleFit" preferences that
		// GoogleFitController writes.
		sharedPreferences = this.getActivity().getApplicationContext().getSharedPreferences("GoogleFit", Context.MODE_PRIVATE);
		sharedPreferencesEditor = sharedPreferences.edit();
	
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Set the alert title
		builder.setTitle("Google Fit");
		builder.setIcon(R.drawable.google_fit_icon);
		// Set the message
		builder.setMessage(getString(R.string.google_fit_connect));

		// Set the positive/yes button click listener
		// If connected just disconnect
		if (sharedPreferences.getBoolean("GoogleFitConnect", false) == true) {
			builder.setPositiveButton(Html.fromHtml("<b>Disconnect from Google Fit</b>"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Relies on InfoActivity.googleFitController having been set whenever the
					// stored flag is true.
					InfoActivity.googleFitController.disconnectFromGoogleFit();	
				}
			});
		} else { // IF user is not connected in google fit and clicks in the Fit-icon, Google Fit will try to connect
			builder.setPositiveButton(Html.fromHtml("<b>Connect to Google Fit</b>"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Replaces the shared controller, whose earlier one stops connecting. Its
					// constructor starts connecting right away, and the Activity is passed so an
					// authorization dialog can be shown.
					if(InfoActivity.googleFitController != null) {
						InfoActivity.googleFitController.getGoogleApiClient().disconnect();
					}
					InfoActivity.googleFitController = new GoogleFitController(GoogleFitDialog.this.getActivity(), GoogleFitDialog.this.getActivity().getApplicationContext(), androidWearNetworkController);		
				}
			});
		}
		

		// Set the negative/no button click listener
		builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The dialog closes on its own
			}
		});

		// Create the alert box
		return builder.create();
	}

}
