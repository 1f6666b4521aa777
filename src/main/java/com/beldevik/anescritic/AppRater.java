/*
 * Counts app launches in the "apprater" shared preferences and shows a three-button rating dialog
 * once enough launches have passed. app_launched updates the count and the first-launch time, then
 * calls showRateDialog with its own editor. The dialog's handlers later write to that same editor
 * and commit again. Rating or declining sets a flag that stops all further counting. Choosing
 * "remind me later" or cancelling resets both values, so the prompt returns only after another
 * full run of launches.
 */
package com.beldevik.anescritic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

public class AppRater {

    
    private final static String APP_TITLE = "anestCRITIC";// App name
    private final static String APP_PNAME = "com.beldevik.anescritic";// Package name

    /**
     * With zero days the time check always passes once the launch threshold is met, so only
     * LAUNCHES_UNTIL_PROMPT decides when the dialog appears.
     */
    private final static int DAYS_UNTIL_PROMPT = 0;//Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 15;//Min number of launches

    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
        // After the flag is set, launches are no longer counted or stored.
        if (prefs.getBoolean("dontshowagain", false)) { return ; }
        
        SharedPreferences.Editor editor = prefs.edit();
        
        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        // Example: with no stored value the default 0 gives 1, and the fifteenth launch stores 15
        // and reaches the threshold.
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored zero means no first launch has been recorded, so the current time becomes the
        // start of the waiting period.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // The day count is converted to milliseconds, 24*60*60*1000 per day, so it can be
            // compared with currentTimeMillis.
            if (System.currentTimeMillis() >= date_firstLaunch + 
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                // show does not wait for a choice, so the commit below runs first and saves the
                // incremented count. The handlers commit again when the user answers.
                showRateDialog(mContext, editor);
            }
        }
        
        // Apply changes to variables
        editor.commit();
    }
    
    // Show alert
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor){
    	

        AlertDialog alert = new AlertDialog.Builder(mContext).create();
        alert.setTitle("Valora " + APP_TITLE);        
        alert.setMessage("Si te ha gustado " + APP_TITLE + ", ¿Te importaría valorarla?" +
                          ".Tan sólo te llevará un momento.\n¡Gracias por tu ayuda!");        	
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Valorar Ahora", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	Log.e("VALORAR", "SI");
                // The market URI opens the app's store page. The flag saved afterwards keeps the
                // dialog from appearing again.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                dialog.dismiss();
                editor.putBoolean("dontshowagain", true); 
                editor.commit();
                
            }
        });
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, "No, gracias", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	Log.e("NO VALORAR", "SI");
                dialog.dismiss();                
                editor.putBoolean("dontshowagain", true); 
                editor.commit();
            }
        });
        
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Recordármelo más tarde", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            	Log.e("MAS TARDE", "SI");
				// Setting the count to 0 and the first-launch time to now means 15 more launches
				// are needed before the next prompt.
				Long date_firstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", date_firstLaunch);
				editor.putLong("launch_count", 0);
				editor.commit();
            }
        });
        
        alert.setCanceledOnTouchOutside(true);
        // Tapping outside the dialog or pressing Back cancels it, and that is treated the same as
        // asking to be reminded later.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            	dialog.dismiss();
            	Log.e("MAS TARDE", "SI");
				Long date_firstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", date_firstLaunch);
				editor.putLong("launch_count", 0);
				editor.commit();       	
            }
        });  
        
        alert.setIcon(android.R.drawable.btn_star_big_on);
        
        alert.show();
        
        // The buttons exist only after show, so their layout params are fetched and centred here.
        // The casts assume the dialog lays its buttons out in a LinearLayout.
        Button btnPos = alert.getButton(Dialog.BUTTON_POSITIVE);
        LinearLayout.LayoutParams positiveButtonLL = (LinearLayout.LayoutParams) btnPos.getLayoutParams();
        positiveButtonLL.gravity = Gravity.CENTER;
        btnPos.setLayoutParams(positiveButtonLL);
        
        Button btnNeg = alert.getButton(Dialog.BUTTON_NEGATIVE);
        LinearLayout.LayoutParams negativeButtonLL = (LinearLayout.LayoutParams) btnNeg.getLayoutParams();
        negativeButtonLL.gravity = Gravity.CENTER;
        btnNeg.setLayoutParams(negativeButtonLL);
        
        Button btnNeut = alert.getButton(Dialog.BUTTON_NEUTRAL);
        LinearLayout.LayoutParams neutralButtonLL = (LinearLayout.LayoutParams) btnNeut.getLayoutParams();
        neutralButtonLL.gravity = Gravity.CENTER;
        btnNeut.setLayoutParams(neutralButtonLL);
    }
}
