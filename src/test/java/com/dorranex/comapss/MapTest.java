/*
 * Checks the map page's route search: the map centres on the last known location, an empty entry
 * is refused, a coordinate destination draws the route from the directions reply, a place name
 * without a route says so, leaving cancels a pending search, and no network is reported. The map's
 * calls show up in the GoogleMap log tag.
 */
package com.dorranex.comapss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dorranex.comapss.pager.CompassPager;
import com.dorranex.comapss.pager.MapPager;
import com.dorranex.nine.compass.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    private static void search(View page, String text) {
        EditText end = page.findViewById(R.id.end);
        end.setText(text);
        // The search starts from the keyboard's search action.
        end.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static View openMap(MainActivity activity) {
        Phone.click(activity, R.id.open_map);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof MapPager);
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    @Test
    public void aSearchDrawsTheRoute() throws Exception {
        HttpServer server = Phone.mapsApi();
        try {
            Phone.lastKnown(Phone.location(31.2, 121.4));
            MainActivity activity = Phone.start();
            View page = openMap(activity);
            // The camera goes to the last known fix at zoom 16.
            assertTrue(Phone.logged("GoogleMap").contains("camera (31.2,121.4) zoom 16.0"));

            search(page, "");
            assertEquals("Please enter an address", ShadowToast.getTextOfLatestToast());

            search(page, "31.5,121.7");
            // The route arrives off the main thread; the map is cleared before the line is drawn,
            // so once clear is logged the polyline is expected as the last entry.
            assertTrue(Phone.await(() -> Phone.logged("GoogleMap").contains("clear")));
            List<String> map = Phone.logged("GoogleMap");
            // Each step adds its start and then its end, so the point shared by neighbouring steps
            // appears twice: three steps give six points. Width 6 and opaque blue, #ff0000ff in
            // ARGB.
            assertEquals("polyline [(31.2,121.4), (31.3,121.5), (31.3,121.5), (31.4,121.6), (31.4,121.6), (31.5,121.7)]"
                    + " width 6.0 color #ff0000ff", map.get(map.size() - 1));

            search(page, "Shanghai Tower");
            // This reply has no routes, which the page reports in a toast.
            assertTrue(Phone.await(() -> "Sorry,no routes was found".equals(ShadowToast.getTextOfLatestToast())));

            page.findViewById(R.id.btn_back).performClick();
            Phone.run(100);
            assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof CompassPager);
        } finally {
            server.stop(0);
        }
    }

    /** Leaving the map page before the reply comes cancels the search: no reply reaches the page. */
    @Test
    public void leavingTheMapPageCancelsTheSearch() throws Exception {
        HttpServer server = Phone.mapsApi();
        try {
            MainActivity activity = Phone.start();
            View page = openMap(activity);
            search(page, "Shanghai Tower");
            page.findViewById(R.id.btn_back).performClick();
            // Running the transaction now removes the page before the reply; the sleep gives the
            // request time to answer and run(100) delivers anything it posted, which must not
            // reach the removed page.
            activity.getFragmentManager().executePendingTransactions();
            Thread.sleep(1000);
            Phone.run(100);
            assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof CompassPager);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withoutANetworkASearchSaysSo() {
        Phone.offline();
        View page = openMap(Phone.start());
        search(page, "31.5,121.7");
        // Offline, the toast shows at once, with no reply to wait for.
        assertEquals("No networks are available", ShadowToast.getTextOfLatestToast());
    }
}
