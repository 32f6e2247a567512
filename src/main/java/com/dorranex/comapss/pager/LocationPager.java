/*
 * Shows one snapshot of location data passed in the fragment arguments: address, latitude and
 * longitude, magnetic field, altitude with pressure, and accuracy. Each value fills its view or a
 * fallback, and a matching line is appended to shareMsg at the same time, so the text sent by the
 * share button follows what is on screen. The back button swaps the container to an empty page.
 */
package com.dorranex.comapss.pager;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorranex.comapss.MainActivity;
import com.dorranex.comapss.utils.Analytics;
import com.dorranex.nine.compass.R;

public class LocationPager extends Fragment {

    private TextView mLang;
    private TextView mLati;
    private TextView mMagnetic;
    private TextView mAddress;
    private TextView mAltitudeTextView;
    private TextView mPressureTextView;
    private TextView mAccuracy;
    private LinearLayout mLPressure;
    private LinearLayout mLAltitude;

    /**
     * Built up in onCreateView in display order and read when the share button is clicked, so the
     * share text is complete only after onCreateView has run.
     */
    private String shareMsg = "";

    @Nullable
    @Override


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Analytics.getInstance(getActivity()).sendScreenView("LocationPager");
        View view = inflater.inflate(R.layout.location, null);
        mAltitudeTextView = (TextView) view.findViewById(R.id.textview_altitude);
        mPressureTextView = (TextView) view.findViewById(R.id.textview_pressure);
        mLPressure = (LinearLayout) view.findViewById(R.id.ll_pressure_altitude);
        mLAltitude = (LinearLayout) view.findViewById(R.id.ll_altitude);
        ImageButton mBack = (ImageButton) view.findViewById(R.id.ib_back);
        ImageButton mShare = (ImageButton) view.findViewById(R.id.ib_share);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(getActivity()).sendEvent("LocationPager", "back", "click");
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fg_container, new NothingPager());
                transaction.commit();
            }
        });
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(getActivity()).sendEvent("LocationPager", "share", "click");
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Compass");
                // The fixed sign-off and link are appended after the collected lines.
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg + "From: Compass - https://goo.gl/B9hGgE");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, "Compass"));
            }
        });

        mMagnetic = (TextView) view.findViewById(R.id.textview_magnetic);
        mAccuracy = (TextView) view.findViewById(R.id.accuracy);
        mLang = (TextView) view.findViewById(R.id.textview_lang);
        mLati = (TextView) view.findViewById(R.id.textview_lati);
        mAddress = (TextView) view.findViewById(R.id.address);

        Bundle bundle = getArguments(); // 获得Bundle
        String address = bundle.getString("address"); // 获得键为”address“的值，并赋给address
        // Only an empty string picks the fallback text; any other value is shown as given.
        if (!"".equals(address))
            mAddress.setText(address);
        else
            mAddress.setText("Fail to get the data");
        // Appends whatever the view now shows, so the share text gets the fallback message when
        // the address was empty.
        shareMsg += mAddress.getText().toString() + "\n";

        String lati = bundle.getString("lati");
        // An empty latitude hides the longitude view and uses one fallback line for both
        // coordinates.
        if (!"".equals(lati)) {
            mLati.setText(lati);
            mLang.setText(bundle.getString("lon"));
            // Example: lati "31.23" and lon "121.47" add "N 31.23" and "E 121.47" as two lines.
            shareMsg += "N " + lati + "\nE " + mLang.getText().toString() + "\n";
        } else {
            mLati.setText("Fail to get the data");
            shareMsg += "Fail to get the data\n";
            mLang.setVisibility(View.GONE);
        }

        int magnetic = bundle.getInt("magnetic");
        // Zero or a negative value leaves the view with its layout text, and that text is what
        // goes into the share line below.
        if (magnetic > 0)
            mMagnetic.setText(magnetic + "μT");
        shareMsg += "Magnetic Filed: " + mMagnetic.getText().toString() + "\n";
        String altitude = bundle.getString("altitude");
        // Without an altitude both the altitude and pressure rows are hidden and the share text
        // gets no altitude line.
        if (!"".equals(altitude)) {
            mAltitudeTextView.setText(altitude);
            mPressureTextView.setText(bundle.getString("pressure"));
            shareMsg += "Altitude: " + altitude + "Pressure: " + mPressureTextView.getText().toString()+"\n";
        }else {
            mLPressure.setVisibility(View.GONE);
            mLAltitude.setVisibility(View.GONE);
        }
        // A missing float key gives 0.0, shown as "Accuracy: 0.0m".
        mAccuracy.setText("Accuracy: " + bundle.getFloat("accuracy") + "m");
        shareMsg += mAccuracy.getText().toString() + "\n";
        ((MainActivity) getActivity()).setCurrentFragment(this);
        return view;
    }
}
