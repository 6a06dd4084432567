package com.selremex.sociocalyx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/*
 * Pop ups an alert dialog when there is no internet connection present
 */
public class AlertDialogBox extends DialogFragment {

	/**
	 * Set only by the one-argument constructor. After the system rebuilds the dialog this is null
	 * until onCreateDialog fills it in.
	 */
	private Context contextAlertDialogBox;

	//empty constructor the system uses when it makes the dialog again (a rotation, a restore)
	public AlertDialogBox()
	{
	}

	//parameterized constructor which initializes the context of the calling activity
	public AlertDialogBox(Context context)
	{
		contextAlertDialogBox = context;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		//made again by the system, the dialog belongs to the activity that holds it now
		if (contextAlertDialogBox == null)
		{
			contextAlertDialogBox = getActivity();
		}
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextAlertDialogBox);
		alertDialogBuilder.setMessage("Check your internet connection !!")
		// Click listener for "Ok" button
		.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			// Casts the stored context, so it must be an Activity; any other Context throws
			// ClassCastException when Ok is pressed.
			public void onClick(DialogInterface dialog, int id)
			{
				//finishes the current activity
				((Activity) contextAlertDialogBox).finish();
			}
		});
		// Create the AlertDialog object and return it
		return alertDialogBuilder.create();
	}	

}
