/*
 * Base fragment that reports a screen view to the app's analytics tracker each time it resumes,
 * named after the concrete subclass.
 */
package com.beldevik.anescritic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TrackerFragment extends Fragment {

    /**
     * getClass() gives the runtime subclass, so each screen reports its own simple name unless the
     * subclass sets another.
     */
    protected String nombrePantalla = this.getClass().getSimpleName();
    private Tracker mTracker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fetches the tracker that onResume uses; a subclass overriding onCreateView needs to call
        // this one or onResume has no tracker.
        AnestCritic application = (AnestCritic) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sent on every resume, so returning to a screen counts as a new view.
        mTracker.setScreenName(nombrePantalla);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

}
