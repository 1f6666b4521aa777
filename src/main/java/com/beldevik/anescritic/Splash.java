/*
 * Shows the splash layout for two seconds, then opens MainActivity and finishes itself, so Back
 * from the main screen does not return here.
 */
package com.beldevik.anescritic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class Splash extends Activity {

    Context context;
    /**
     * Delay in milliseconds before MainActivity opens.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        context = this;

        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                cambiarActividad();
            }
        }, SPLASH_DISPLAY_LENGTH);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left before the 2 seconds (Back): MainActivity does not open.
        handler.removeCallbacksAndMessages(null);
    }

    private void cambiarActividad() {
        Intent splashIntent = new Intent(this, MainActivity.class);
        startActivity(splashIntent);
        // Finishing here takes the splash out of the back stack.
        this.finish();
    }
}
