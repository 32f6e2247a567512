/*
 * Shows a Google map centred on a position passed in the fragment arguments and draws a driving
 * route to an address typed in the search box. The search action, wired up only once the map is
 * ready, checks for a network and calls getRoad, which builds a Directions URL with
 * getDirectionsUrl and sends it through a lazily created Volley queue. parseJson turns the reply
 * into a LocationItem with Gson and draws it as a polyline. The fragment forwards its own
 * lifecycle calls to the MapView, and the back button hands the position to MainActivity and
 * returns to the compass page.
 */
package com.dorranex.comapss.pager;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorranex.comapss.MainActivity;
import com.dorranex.comapss.item.LocationItem;
import com.dorranex.comapss.utils.Analytics;
import com.dorranex.nine.compass.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MapPager extends Fragment implements OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener {
    private MapView mMapView;
    private GoogleMap mMap;
    private ConnectivityManager cwjManager;
    /**
     * Filled from the "lati_formap" argument; 0 when the key is absent, which centres the map at
     * 0,0 and sends "0.0,0.0" as the route origin.
     */
    private double latitude = 0;
    private double longitude = 0;
    private EditText endLocation;
    private Button mback;
    private SharedPreferences sp;
    /**
     * Created on the first search and reused for later ones; stays null if no search is made.
     */
    private RequestQueue mQueue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setCurrentFragment(this);
        View view = inflater.inflate(R.layout.map_layout, null);
        Analytics.getInstance(getActivity()).sendScreenView("MapPager");
        mMapView = (MapView) view.findViewById(R.id.google_map);
        // The MapView needs its lifecycle calls forwarded by hand, and onCreate must reach it
        // before getMapAsync and the other forwarded calls.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        cwjManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An initialization failure is only printed; the page is still built.
        try {
            MapsInitializer.initialize(this.getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bund = getArguments();
        latitude = bund.getDouble("lati_formap", 0);
        longitude = bund.getDouble("long_formap", 0);
        endLocation = (EditText) view.findViewById(R.id.end);
        mback = (Button) view.findViewById(R.id.btn_back);
        mback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(getActivity()).sendEvent("MapPager", "back", "click");
                ((MainActivity) getActivity()).data();
                ((MainActivity) getActivity()).latitude = latitude;
                ((MainActivity) getActivity()).longitude = longitude;
                CompassPager compassPager = new CompassPager();
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, compassPager).commit();

            }
        });
        // onMapReady receives the map later; until then mMap is null and the search listener is
        // not set.
        mMapView.getMapAsync(this);

        // Holds the optional "maps_api" base URL read in getDirectionsUrl.
        sp = getActivity().getSharedPreferences("compass", Context.MODE_PRIVATE);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the map resumes and pauses with the fragment.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Null when no search was made; otherwise cancels the requests tagged with this fragment.
        if (mQueue != null) {
            mQueue.cancelAll(this);
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMyLocationEnabled(true);
        mMap.setOnMyLocationButtonClickListener(this);
        mMap = googleMap;
        LatLng currentLoaction = new LatLng(latitude, longitude);
        // Zoom 16 shows the streets around the starting point.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLoaction, 16));

        // Set only here, so a search cannot start before mMap exists and parseJson can draw on it.
        endLocation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false for other actions leaves them
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Analytics.getInstance(getActivity()).sendEvent("MapPager", "search", "click");
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Without an active network a toast is shown instead of a request; an empty
                    // box shows its own toast and sends nothing.
                    if (cwjManager.getActiveNetworkInfo() != null) {
                        String s = endLocation.getText().toString();
                        if (s.equals("")) {
                            Toast.makeText(getActivity(), "Please enter an address", Toast.LENGTH_LONG).show();
                        } else {
                            getRoad(s);
                        }
                    } else {
                        Toast.makeText(getActivity(), "No networks are available", Toast.LENGTH_LONG).show();
                    }
                    // Returns true so the search action counts as handled even when no request was
                    // sent.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onMyLocationButtonClick() {
        Analytics.getInstance(getActivity()).sendEvent("MapPager", "MyLocation", "click");
        // Returning false lets the map run its default behaviour of moving the camera to the
        // user's location.
        return false;
    }

    private void getRoad(String s) {

        // The origin is "lat,lon" from the stored fields, e.g. 40.7 and -74.0 give "40.7,-74.0".
        String url = getDirectionsUrl(latitude + "," + longitude, s);
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getActivity());
        }
        // A StringRequest given only a URL uses GET, and Volley delivers the reply on the main
        // thread, so parseJson may update the map and show toasts.
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("result", s);
                parseJson(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are only logged; the user sees no message.
                Log.e("error", volleyError.toString());
            }
        });
        // Tagged with this page, so that onDestroy's cancelAll drops a reply still on its way.
        request.setTag(this);
        mQueue.add(request);


    }

    private String getDirectionsUrl(String origin, String dest) {
        // Origin of route

        String str_origin = "origin=" + origin;

        // Destination of route
        String str_dest;
        try {
            // URLEncoder form-encodes the typed address, so "Central Park" becomes "Central+Park"
            // and commas or ampersands in it cannot break the query.
            str_dest = "destination=" + URLEncoder.encode(dest, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this unencoded fallback is not reached in practice.
            str_dest = "destination=" + dest;
        }

        // Sensor enabled
        String sensor = "sensor=false";

        // Driving mode
        String mode = "mode=driving";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor + "&" + mode;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = sp.getString("maps_api", "https://maps.googleapis.com/maps/api") + "/directions/" + output + "?" + parameters;
        // The base comes from the "maps_api" preference or the default root, followed by e.g.
        // "/directions/json?origin=40.7,-74.0&destination=Central+Park&sensor=false&mode=driving".
        System.out.println("getDerectionsURL--->: " + url);
        return url;
    }

    private void parseJson(String s) {
        Gson gson = new Gson();
        // Only the fields LocationItem declares are read; a reply with no routes shows a toast and
        // leaves the map as it was.
        LocationItem locationItem = gson.fromJson(s, LocationItem.class);
        if (locationItem.getRoutes().size() == 0) {
            Toast.makeText(getActivity(), "Sorry,no routes was found", Toast.LENGTH_LONG).show();
        } else {
            // Removes earlier routes and other drawn shapes before the new route is drawn.
            mMap.clear();
            //Traversing all legs of the first route
            PolylineOptions lineOptions = null;
            // Only the first route is used, even when the reply holds alternatives.
            List<LocationItem.RoutesBean.LegsBean> legs = locationItem.getRoutes().get(0).getLegs();
            for (int i = 0; i < legs.size(); i++) {
                // Each leg starts with a fresh point list and PolylineOptions.
                ArrayList<LatLng> points = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();
                LocationItem.RoutesBean.LegsBean path = legs.get(i);
                for (int j = 0; j < path.getSteps().size(); j++) {
                    Log.e(path.getSteps().size() + "", "-------------");
                    LocationItem.RoutesBean.LegsBean.StepsBean stepsBean = path.getSteps().get(j);
                    double lat0 = stepsBean.getStart_location().getLat();
                    double lon0 = stepsBean.getStart_location().getLng();
                    double lat = stepsBean.getEnd_location().getLat();
                    double lon = stepsBean.getEnd_location().getLng();
                    LatLng start = new LatLng(lat0, lon0);
                    LatLng end = new LatLng(lat, lon);
                    // Each step adds its start and its end, so two steps give four points, and the
                    // line runs through them in that order.
                    points.add(start);
                    points.add(end);
                }
                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);
                lineOptions.width(6);
                lineOptions.color(Color.BLUE);

            }
            mMap.addPolyline(lineOptions);
        }

    }
}
