/*
 * Shows a modal warning with the given text and one confirm button; confirming finishes all
 * activities through InitApplication and then ends the process.
 */
package com.evvoro.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evvoro.InitApplication;

public class ExitDialog {

	 public static void showDialog(Context context, String text) {
			AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
			// Back presses and outside taps cannot dismiss it, so the confirm button is the only
			// way out.
			normalDialog.setCancelable(false);
			normalDialog.setTitle("警告");
			normalDialog.setMessage(text);
			normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							InitApplication.finishAllAvitivity();
							System.exit(0);
						}
					});
			normalDialog.show();
	 }
	 
	
	


}
