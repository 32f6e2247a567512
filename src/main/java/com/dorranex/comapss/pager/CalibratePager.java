/*
 * Shows the calibration state of the compass sensors and repaints it once a second from the
 * fragment's arguments. A handler message loop does the work: onCreateView sends the first tick,
 * each tick queues the next one a second later, and onPause or the back button removes pending
 * ticks so nothing touches the views after the page leaves. onResume restarts the loop when no
 * tick is waiting.
 */
package com.dorranex.comapss.pager;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorranex.comapss.MainActivity;
import com.dorranex.comapss.utils.Analytics;
import com.dorranex.nine.compass.R;

public class CalibratePager extends Fragment {
    private TextView magnetic;
    private TextView acceler;
    private TextView magnetic_value;
    private TextView calibrate;

    @Override
    public void onPause() {
        super.onPause();
        // Clearing all messages ends the loop, since each tick is what queues the next.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the loop that onPause stopped. On the first resume the tick from
        // onCreateView is still pending, so no second loop starts.
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_calibrate, null);
        ((MainActivity) getActivity()).setCurrentFragment(this);
        magnetic = (TextView) view.findViewById(R.id.magnetic_accuracy);
        acceler = (TextView) view.findViewById(R.id.accele_accuracy);
        magnetic_value = (TextView) view.findViewById(R.id.magnetic_value);
        calibrate = (TextView) view.findViewById(R.id.calibrate);
        ImageButton mback = (ImageButton) view.findViewById(R.id.ib_back);
        mback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(getActivity()).sendEvent("CalibratePager", "back", "click");
                // Stops the loop before the fragment is replaced, so no tick runs against the
                // views of a page that is gone.
                handler.removeCallbacksAndMessages(null);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fg_container, new NothingPager());
                transaction.commit();

            }
        });
        handler.sendEmptyMessage(0);
        Analytics.getInstance(getActivity()).sendScreenView("CalibratePager");
        return view;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = getArguments();
            // Read again on every tick from the arguments Bundle; a missing key gives false, which
            // shows the well-calibrated state.
            boolean isNeed = bundle.getBoolean("isCalibrate", false);

            if (isNeed) {
                calibrate.setText("Need calibrate");
                calibrate.setTextColor(Color.RED);
                magnetic.setText("Low");
                magnetic.setTextColor(Color.RED);
            } else {
                calibrate.setText("Well calibrate");
                calibrate.setTextColor(getActivity().getResources().getColor(R.color.green));
                magnetic.setText("High");
                magnetic.setTextColor(getActivity().getResources().getColor(R.color.green));
            }
            // This local hides the TextView field of the same name, which is why the yellow branch
            // reaches the field through CalibratePager.this. A missing key gives 0, which lands in
            // the red band.
            int magnetic = bundle.getInt("calibrate_magnetic");
            // Three bands by strength: below 25 or above 65 is red, 25 to 30 and 60 to 65 yellow,
            // 31 to 59 green. For example 28 is yellow, 45 green and 70 red.
            if (magnetic < 25 || magnetic > 65) {
                magnetic_value.setTextColor(Color.RED);
            } else if ((magnetic >= 25 && magnetic <= 30) || (magnetic >= 60 && magnetic <= 65)) {

                magnetic_value.setTextColor(Color.YELLOW);
                // The middle band replaces the High or Low label set above with Medium, whatever
                // the calibration flag said.
                CalibratePager.this.magnetic.setText("Medium");
                CalibratePager.this.magnetic.setTextColor(Color.YELLOW);
            } else
                magnetic_value.setTextColor(getActivity().getResources().getColor(R.color.green));

            magnetic_value.setText(magnetic + "μT");
            // Queues the next tick; without it the screen would show only the first reading.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    };


}
