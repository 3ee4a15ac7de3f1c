/*
 * Builds and immediately shows one-button alert dialogs; the two helpers differ only in what the
 * button does, the first closing just the dialog and the second finishing the given activity.
 */
package com.zensara.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
	
	public static void showAlert(Context ctx, String title, String message, String buttonText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		  builder.setTitle(title);      
	      builder.setMessage(message);
	      // Dismissing here leaves the calling screen as it was.
	      builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener()
	         {
	            public void onClick(DialogInterface dialog, int which)
	            {
	               dialog.dismiss();
	            }
	         });				
	      
	      builder.create().show();
	}
	
	/**
	 * The activity is final so the click listener can call finish on it; pressing the button sends
	 * the user out of that screen instead of back to it.
	 */
	public static void showFinishingAlert(final Activity act, String title, String message, String buttonText) {		
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		  builder.setTitle(title);      
	      builder.setMessage(message);
	      builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener()
	         {
	            public void onClick(DialogInterface dialog, int which)
	            {
	               act.finish();
	            }
	         });				
	      
	      builder.create().show();            		
	}	
}
