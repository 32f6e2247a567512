/*
 * Shows the compass page's background layout and, each time its view is created, registers itself
 * with MainActivity as the current fragment, as PhotoPager does.
 */
package com.dorranex.comapss.pager;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorranex.comapss.MainActivity;
import com.dorranex.nine.compass.R;

/**
 * The compass page's background, under the dial.
 */
public class CompassPager extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setCurrentFragment(this);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.compass_layout, container, false);
    }
}
