// Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics is not served here):
// only the members the app calls. It sends nothing anywhere; see Tracker.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instancia;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instancia == null) {
            instancia = new GoogleAnalytics();
        }
        return instancia;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
