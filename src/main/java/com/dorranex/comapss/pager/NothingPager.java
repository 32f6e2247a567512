/*
 * Fragment for a pager page that inflates the compass layout and sets its ll_backgroud container's
 * background to transparent.
 */
package com.dorranex.comapss.pager;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorranex.nine.compass.R;

public class NothingPager extends Fragment {
	
	 @Nullable
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        // A null root means the layout params in the XML root are not applied against a
	        // parent.
	        View _layout=inflater.inflate(R.layout.compass_layout, null);
	        RelativeLayout _backgroud=(RelativeLayout) _layout.findViewById(R.id.ll_backgroud);
	        _backgroud.setBackgroundColor(Color.TRANSPARENT);
	        
	        // The returned view comes from the base Fragment, not from the layout inflated above.
	        return super.onCreateView(inflater, container, savedInstanceState);
	    }

}
