package com.beldevik.anescritic;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Application subclass holding the single analytics Tracker shared by the whole app.
 */
public class AnestCritic extends Application {
	
	    // Keep track of the singleton Tracker class instance.
	    private Tracker mTracker;
	    
	    /**
	     * Gets the default {@link Tracker} for this {@link Application}.
	     * @return tracker
	     */
	    synchronized public Tracker getDefaultTracker() {
	    	
	        // Built on the first call only. The method is synchronized, so concurrent first
	        // callers still get one instance.
	        if (mTracker == null) {
	            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	            
	            mTracker = analytics.newTracker("UA-XXXXXXXX-X");
	            mTracker.enableExceptionReporting(true);
	            mTracker.enableAdvertisingIdCollection(true);
	            mTracker.enableAutoActivityTracking(true);

	        }
			return mTracker;
	    }

}
