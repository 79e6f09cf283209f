package com.calbedor.bndq.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Superclass of the app's tab fragments; {@code activity} is the hosting screen.
 */
public class BaseFragment extends Fragment {

    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set here so activity can be used before onCreate runs.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reassigned to the same host, since getActivity() returns the attached activity.
        activity = getActivity();
    }
}
