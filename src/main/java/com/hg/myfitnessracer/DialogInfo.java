package com.hg.myfitnessracer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Info dialog of the phone's options menu: app name, copyright, company and support mail.
 */
public class DialogInfo extends DialogFragment {
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Set the alert title
		builder.setTitle(getString(R.string.app_name));
		builder.setIcon(R.drawable.app_icon);
		// Set the message
		builder.setMessage(getString(R.string.copyright) + "\n" + getString(R.string.company) + "\n" + getString(R.string.supportMail));

		builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The dialog closes on its own
			}
		});

		return builder.create();
	}

}
