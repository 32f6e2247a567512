/*
 * Drives a compass screen: every sensor event recomputes a target heading from accelerometer and
 * magnetometer readings, and a self-reposting 30 ms runnable averages it, eases the drawn pointer
 * toward it and writes magnetic and true bearings as text. A second handler loop, every 500 ms,
 * grades field strength and records the need for calibration in a shared Bundle that the
 * calibration page receives. Gravity or orientation readings move a level bubble, and location
 * fixes feed declination, degree-minute-second text and an address lookup. Pages are swapped
 * between two fragment containers, and onResume and onPause start and stop the sensors and the
 * pointer loop.
 */
package com.dorranex.comapss;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.dorranex.comapss.item.AddressItem;
import com.dorranex.comapss.pager.CalibratePager;
import com.dorranex.comapss.pager.CompassPager;
import com.dorranex.comapss.pager.LocationPager;
import com.dorranex.comapss.pager.MapInfoCheck;
import com.dorranex.comapss.pager.MapPager;
import com.dorranex.comapss.pager.NothingPager;
import com.dorranex.comapss.pager.PhotoPager;
import com.dorranex.comapss.utils.Analytics;
import com.dorranex.comapss.utils.DensityUtil;
import com.dorranex.comapss.view.CompassView;
import com.dorranex.comapss.view.LevelView1;
import com.dorranex.nine.compass.R;
import com.google.gson.Gson;
import com.smartads.Plugins;
import com.smartads.ads.AdType;
import com.smartads.plugin.PluginAdListener;
import com.umeng.analytics.game.UMGameAgent;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Passed as the key to the Plugins lifecycle and ad calls throughout this activity.
     */
    private static final String NAME = "MainActivity";
    /**
     * WHAT_PRESSURE, WHAT_MEGNETIC and MAP_COUNT are the message codes switched on by handler, so
     * their values must stay distinct.
     */
    private static final int WHAT_PRESSURE = 1;//气压
    private static final int MAGNETIC = 5;//地磁大小
    private static final int MAP_COUNT = 6;
    /**
     * Posts only mCompassViewUpdater, so removeCallbacks on it in onResume and startCompass cannot
     * drop any other work.
     */
    protected final Handler mHandler = new Handler();
    /**
     * Ring buffer of the last ten target headings; count1 modulo 10 picks the slot written each
     * frame, and the mean of all ten is what the pointer follows.
     */
    private float[] degree = new float[10];
    /**
     * Each run folds the current target heading into the buffer, eases mDirection toward the mean,
     * refreshes both bearing readouts and reposts itself 30 ms later. Returning early when
     * mStopDrawing is set or mPointer is null is what ends the loop until onResume or startCompass
     * posts it again.
     */
    protected Runnable mCompassViewUpdater = new Runnable() {
        @Override
        public void run() {
            float d = 0;
            //平滑、防抖动
            if (Math.abs(mLastDegree - mTargetDirection) > 100) {
                mLastDegree = mTargetDirection;
                count1 = 0;
                while (count1 < degree.length) {
                    degree[count1] = mTargetDirection;
                    count1++;
                }
            }
            // count1 is below 10 only before the buffer has ever been filled, so this seeds every
            // slot with the first target. count1 is also advanced by ballMove2, so the slot
            // written each frame depends on both.
            while (count1 < degree.length) {
                degree[count1] = mTargetDirection;
                count1++;
            }
            // Overwrites one slot in round-robin order; with ten slots a new steady target needs
            // ten frames, about 300 ms, to fill the mean completely.
            degree[count1 % degree.length] = mTargetDirection;
            count1++;
            for (int i = 0; i < degree.length; i++) {
                d += degree[i];
            }
            if (mPointer == null || mStopDrawing) {
                return;
            }
            // When the drawn heading already equals the mean, the easing and redraw are skipped,
            // but the text readouts below are still refreshed.
            if (mDirection != d / degree.length) {
                to = d / degree.length;

                //if the difference is greater than 180 then the rotation would be done in the wrong
                //direction, so we have to correct this
                if (to - mDirection > 180) {
                    to -= 360;
                } else if (to - mDirection < -180) {
                    // For example, mDirection 350 and mean 10 give 10 − 350 = −340, so to becomes
                    // 370 and the pointer turns 20° forward through north instead of 340° back.
                    to += 360;
                }

                //limit rotation velocity
                float distance = to - mDirection;
                // After this clamp |distance| is at most 1, so the interpolation argument below is
                // 0.3; the default AccelerateInterpolator squares it to 0.09, moving the pointer
                // 9% of the remaining gap each frame. With mDirection 350 and to 370 that is 350 +
                // 20 × 0.09 = 351.8.
                if (Math.abs(distance) > MAX_ROATE_DEGREE) {
                    if (distance > 0) {
                        distance = 1;
                    } else {
                        distance = -1;
                    }
                }

                //now rotate the compass drawing
                mDirection = normalizeDegree(mDirection + ((to - mDirection) * mInterpolator.getInterpolation(Math.abs(distance) > MAX_ROATE_DEGREE ? 0.4f : 0.3f)));
                // The pointer view receives the eased heading; mDirection keeps it as the starting
                // point of the next frame's easing.
                mPointer.updateDirection(mDirection);
            }
            // The text readouts use the buffer mean, not the eased mDirection, so the degrees
            // shown can lead the pointer while it catches up.
            updateDirection(d / degree.length);
            // geomagneticField exists only after a location is known, so the true-north readout
            // stays unchanged until then. Subtracting the declination here becomes adding it once
            // updateTrueDirection negates the value.
            if (geomagneticField != null) {
                updateTrueDirection(d / degree.length - geomagneticField.getDeclination());
            }

            // Remembered so the next frame can apply its 100° jump test against this target.
            mLastDegree = mTargetDirection;

            // Rescheduling at the end of the run keeps a single chain of frames; a run that
            // returned early above does not reach this line.
            mHandler.postDelayed(mCompassViewUpdater, 30);
        }
    };
    /**
     * Code of the repeating field-strength message that drives the readout every 500 ms.
     */
    private final int WHAT_MEGNETIC = 3;//动态地磁大小
    /**
     * Holds the last result of calculateAltitude, in metres.
     */
    private float altitude;
    private Sensor mPressureSensor;
    private Sensor mMagneticFiled;
    /**
     * Latest pressure event values; index 0 is the reading in hPa.
     */
    private float[] mPSArgs;//这是气压的数据
    /**
     * Latest magnetometer values in μT, used both for the heading and for the field-strength
     * readout.
     */
    private float[] mMgArgs;//所有的地磁数据
    /**
     * Latest accelerometer values, paired with mMgArgs in calculateOrientation.
     */
    private float[] accelerometerClone;
    private AccelerateInterpolator mInterpolator;
    /**
     * Largest |distance| the runnable lets through before clamping it to ±1.
     */
    private final float MAX_ROATE_DEGREE = 1.0f;
    private Sensor mOrientationSensor;
    private Sensor mGravitySensor;
    TextView mMagnetic;
    /**
     * mageCount counts consecutive out-of-range field readings and mageCount2 consecutive in-range
     * ones; each branch resets the other counter.
     */
    private int mageCount;
    private int mageCount2;
    /**
     * Heading currently drawn by the pointer, kept in [0, 360) by normalizeDegree.
     */
    private float mDirection;
    /**
     * Easing target of the current frame: the buffer mean, possibly shifted by ±360 to take the
     * short way round.
     */
    float to;
    /**
     * MAX_ANGLE bounds the averaged gravity components in m/s² used by ballMove; MAX_ANGLE2 bounds
     * the averaged orientation angles in degrees used by ballMove2. Each maps to the full bubble
     * travel.
     */
    private final int MAX_ANGLE = 6;
    private final int MAX_ANGLE2 = 50;
    /**
     * Latest heading from calculateOrientation, stored as the negated azimuth normalized into [0,
     * 360).
     */
    private float mTargetDirection;
    private float mLastDegree;
    /**
     * Null until a location is known; supplies the declination for the true-north readout.
     */
    private GeomagneticField geomagneticField;
    /**
     * Created with the activity on the main thread, so its messages may update mMagnetic directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_PRESSURE:
                    if (mPSArgs == null) {
                    }
                    break;
                case WHAT_MEGNETIC:
                    if (mMgArgs != null) {
                        // Field strength is the vector length truncated to whole μT; for example
                        // (30, 20, 40) gives √2900 ≈ 53.9, shown as 53.
                        value = (int) Math.sqrt(mMgArgs[0] * mMgArgs[0] + mMgArgs[1] * mMgArgs[1] + mMgArgs[2] * mMgArgs[2]);
                        // 25 to 65 μT counts as a usable field; the bands 25–30 and 60–65 are
                        // shown yellow, the middle white and anything outside red.
                        if (value >= 25 && value <= 65) {
                            if ((value >= 25 && value <= 30) || (value >= 60 && value <= 65)) {
                                mMagnetic.setTextColor(Color.YELLOW);
                                mageCount = 0;
                                mageCount2++;
                                // Only the 20th consecutive in-range reading, about ten seconds at
                                // one message per 500 ms, clears the calibration flag; the count
                                // keeps rising afterwards without further writes until an
                                // out-of-range reading resets it.
                                if (mageCount2 == 20) {
                                    bundle.putBoolean("isCalibrate", false);
                                }
                            } else {
                                mageCount = 0;
                                mageCount2++;
                                if (mageCount2 == 20) {
                                    bundle.putBoolean("isCalibrate", false);
                                }
                                //显示到底多少
                                mMagnetic.setTextColor(Color.WHITE);
                            }
                        } else {
                            // Ten consecutive out-of-range readings, about five seconds, set the
                            // flag and log an event; the counter then restarts, so another ten are
                            // needed before the event is logged again.
                            mageCount++;
                            if (mageCount == 10) {
                                mageCount = 0;
                                //这里开启意味着校准
                                bundle.putBoolean("isCalibrate", true);
                                Analytics.getInstance(MainActivity.this).sendEvent("MainPager", "Need Calibrate");
                            }
                            mageCount2 = 0;
                            mMagnetic.setTextColor(Color.RED);
                        }
                        mMagnetic.setText(value + "μT");
                        // Stored in the shared bundle that the calibration page receives when
                        // fab_jiaozhun is clicked.
                        bundle.putInt("calibrate_magnetic", value);
                    }
                    break;
                case MAP_COUNT://启动地图页的判断
                    // onCreate sends this message only while the stored isFirstInstall flag is
                    // still true.
                    new MapInfoCheck(MainActivity.this);
                    break;
            }
            // Every handled message, whatever its what, schedules the next magnetic refresh in 500
            // ms in place of any pending one, so one loop keeps the readout updating. stopCompass
            // clears the queue to end the loop.
            handler.removeMessages(WHAT_MEGNETIC);
            handler.sendEmptyMessageDelayed(WHAT_MEGNETIC, 500);
        }
    };
    private SensorManager mSensorManager;
    /**
     * Preferences file "compass", holding the isFirstInstall flag and the optional maps_api base
     * address.
     */
    private SharedPreferences sp;
    /**
     * One listener instance is registered for every sensor, so the single
     * unregisterListener(listener) in onPause removes them all.
     */
    private MySensorListener listener;
    private FloatingActionButton mCalibrate;
    CompassView mPointer;
    private View mTrueDree;
    private LinearLayout mLLocation;
    private LinearLayout mData;
    private FloatingActionButton mOpenMap;
    private AlertDialog mDialog;
    private LinearLayout mMeDegree;
    private TextView mTrueAngle;
    private TextView mTVDirection;
    private TextView mAngle;
    private TextView tvMena;
    private TextView mTrueDegree;
    private TextView mAddress;
    private FloatingActionButton mIVCamera;
    private Fragment mCurrentFragment;
    private long startTime;
    private FloatingActionsMenu mfloatMenu;
    private int flashLightState = 0;
    private FloatingActionButton mFlashLight;
    private Camera mCamera;
    Camera.Parameters parameters;
    private SurfaceView mCameraPre;
    private SurfaceHolder mHolder;
    private FrameLayout mTop;
    /**
     * True stops the pointer loop at its next frame; initResources sets it and onResume and
     * startCompass clear it.
     */
    private boolean mStopDrawing = false;
    private boolean isOpenCamera = false;
    private long openTime;
    private LocationManager lm;
    private String provider;
    private LevelView1 view;
    private Sensor accelerometer;
    /**
     * Each fix refreshes the coordinates, rebuilds the declination model and starts a new address
     * lookup; only initServices sets mAccuracy.
     */
    private LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            // Called when a new location is found.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // The model is built for the fix position and the current time, so the declination
            // matches where and when the reading is taken.
            geomagneticField = new GeomagneticField((float) latitude, (float) longitude, (float) location.getAltitude(), System.currentTimeMillis());
            getAddressAndLalo();
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };
    public double latitude;
    public double longitude;
    /**
     * Write index for the degree buffer, also advanced by ballMove2 for its own eight-slot
     * buffers.
     */
    public int count1;
    private boolean isLock = false;
    private boolean isFirstOpen = true;
    private LocationPager mLocationPager;
    /**
     * Lets only the first magnetometer event start the field-strength message loop.
     */
    private boolean isFirst = true;
    /**
     * Shared Bundle written by handler with the calibration flag and field strength and handed to
     * CalibratePager.
     */
    private Bundle bundle;
    private String lati;
    private String lon;
    private Display display;
    /**
     * Set by the ad listener in onCreate once an Ngs ad has been received; handler1 waits for it.
     */
    private boolean ngsLoaded = false;
    /**
     * Polls for the loaded Ngs ad and shows it once; exceptions from Plugins are swallowed so a
     * failed ad cannot stop the activity.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                if (ngsLoaded) {
                    try {
                        Plugins.adNgs(NAME, -1);
                    } catch (Exception e) {
                    }
                } else {
                    // Not loaded yet: check again in 200 ms; the polling ends only after the ad
                    // has loaded and adNgs has been called.
                    handler1.sendEmptyMessageDelayed(1000, 200);
                }
            }
        }
    };
    private ConnectivityManager cwjManager;
    private Geocoder geocoder;
    private RequestQueue mQueue;
    String address1 = "";
    /**
     * Write index for the five-slot gravity buffers tempZ and tempY.
     */
    int count;
    /**
     * tempZ and tempY hold the last five gravity samples and tempZZ and tempYY the last eight
     * orientation samples, averaged to steady the level bubble.
     */
    float tempZ[] = new float[5];
    float tempY[] = new float[5];
    private float[] tempZZ = new float[8];
    private float[] tempYY = new float[8];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the layout is measured without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏状态栏
        setContentView(R.layout.activity_main);
        // bundle, geocoder and sp are created before initServices, since a cached location there
        // calls getAddressAndLalo at once and the lookup reads them.
        bundle = new Bundle();
        geocoder = new Geocoder(this);
        sp = getSharedPreferences("compass", MODE_PRIVATE);
        listener = new MySensorListener();
        view = (LevelView1) findViewById(R.id.lv_view);
        boolean isFirstInstall = sp.getBoolean("isFirstInstall", true);
        // On the first install the map check runs; onKeyDown later clears the flag when the rate
        // dialog is shown.
        if (isFirstInstall) {
            handler.sendEmptyMessage(MAP_COUNT);
        }
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();//开启事务
        // The compass page is the starting content of fragment_container; LocationPager and
        // CalibratePager go into fg_container over it.
        ft.replace(R.id.fragment_container, new CompassPager()).commit();//提交事务
        // initResources must run first, because initServices attaches click listeners to the views
        // it finds.
        initResources();
        initServices();
        Analytics.getInstance(this).sendScreenView("MainPager");
        Plugins.onEnter(NAME, getApplicationContext());
        Plugins.initBannerAd(NAME);
        Plugins.initNgsAd(NAME);
        // The listener only records that an Ngs ad arrived; handler1 does the showing.
        Plugins.setPluginAdListener(new PluginAdListener() {
            @Override
            public void onReceiveAd(String adName, AdType adType) {
                if (adType == AdType.Ngs) {
                    ngsLoaded = true;
                }
            }
        });
        Plugins.loadNewBannerAd(NAME);
        Plugins.loadNewNgsAd(NAME);//预加载广告，加速显示//Preloading ads, accelerate display
        // The banner is added after one second so the decor view has been laid out and reports its
        // real height.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                int height = getWindowManager().getDefaultDisplay().getHeight();//竖屏高度
                int height1 = MainActivity.this.getWindow().getDecorView().getHeight();//App显示时候的高度

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);//设为水平居中
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//放到底部
                // The bottom margin is the gap between the display height and the decor height;
                // for example 1920 and 1794 give a margin of 126 pixels.
                layoutParams.bottomMargin = Math.abs(height - height1);
                RelativeLayout banner_ly = new RelativeLayout(MainActivity.this);
                ViewGroup decor = (ViewGroup) MainActivity.this.getWindow().getDecorView();//获取屏幕的root
                // A full-size RelativeLayout is laid over the whole window so the banner can sit
                // bottom-centred above all content.
                decor.addView(banner_ly, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                try {
                    banner_ly.addView(Plugins.adBanner(NAME), layoutParams);//banner add to window
                } catch (Exception e) {
                }
            }
        }, 1000);
        //延迟1秒显示ngs
        handler1.sendEmptyMessageDelayed(1000, 1000);
    }

    /**
     * onKeyDown reads the fragment stored here to decide what the back key does.
     */
    public void setCurrentFragment(Fragment currentFragment) {
        mCurrentFragment = currentFragment;
    }

    @Override
    protected void onResume() {
        Plugins.onResume(NAME, getApplicationContext());
        super.onResume();
        // Pressure, field and accelerometer sensors report at UI rate, while orientation and
        // gravity use the faster game rate for the level bubble.
        if (mPressureSensor != null) {
            mSensorManager.registerListener(listener, mPressureSensor, SensorManager.SENSOR_DELAY_UI);
        }
        if (mMagneticFiled != null) {
            mSensorManager.registerListener(listener, mMagneticFiled, SensorManager.SENSOR_DELAY_UI);
        }
        if (accelerometer != null) {
            mSensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        //添加位置监听
        if (lm != null && provider != null) {
            // Updates arrive at most once a second and only after a move of at least 1 m.
            lm.requestLocationUpdates(provider, 1000, 1, locationListener);
        }
        if (mOrientationSensor != null) {
            mSensorManager.registerListener(listener, mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        if (mGravitySensor != null) {
            mSensorManager.registerListener(listener, mGravitySensor, SensorManager.SENSOR_DELAY_GAME);
        }
        // This restarts the frame loop stopped by onPause, and drawing begins 20 ms later. A
        // frame still queued is dropped first, so only one loop runs.
        mStopDrawing = false;
        // A frame still queued is removed before posting, so only one frame chain runs.
        mHandler.removeCallbacks(mCompassViewUpdater);
        mHandler.postDelayed(mCompassViewUpdater, 20);
        try {
            // An Ngs ad is requested on each resume; failures are ignored.
            Plugins.adNgs(NAME, -1);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        Plugins.onPause(NAME, getApplicationContext());
        super.onPause();
        // This stops the compass loop at its next frame and unregisters every sensor and the
        // location updates; onResume registers them again.
        mStopDrawing = true;
        // Removing the listener stops every sensor at once, since the same instance was registered
        // for all of them.
        mSensorManager.unregisterListener(listener);
        if (lm != null) {
            lm.removeUpdates(locationListener);
        }
    }

    private void initResources() {
        mDirection = 0;
        mTargetDirection = 0;
        mInterpolator = new AccelerateInterpolator();//默认方式插值函数
        // The pointer loop stays idle until onResume clears this flag.
        mStopDrawing = true;
        mPointer = (CompassView) findViewById(R.id.compass_pointer);
        mTVDirection = (TextView) findViewById(R.id.tv_direction);
        mMagnetic = (TextView) findViewById(R.id.textview_magnetic);
        mTop = (FrameLayout) findViewById(R.id.fg_container);
        mMeDegree = (LinearLayout) findViewById(R.id.megnetic_degree);
        mLLocation = (LinearLayout) findViewById(R.id.ll_location);
        mfloatMenu = (FloatingActionsMenu) findViewById(R.id.settings);
        mAngle = (TextView) findViewById(R.id.tv_angle);
        tvMena = (TextView) findViewById(R.id.tv_mageticfiled1);
        mTrueDree = findViewById(R.id.true_degree);
        mTrueAngle = (TextView) findViewById(R.id.tv_true_angle);
        //地址部分，经纬度等
        mTrueDegree = (TextView) findViewById(R.id.tv_true_direction);
        mOpenMap = (FloatingActionButton) findViewById(R.id.open_map);
        mData = (LinearLayout) findViewById(R.id.ll_lati_long);
        mIVCamera = (FloatingActionButton) findViewById(R.id.camera);
        mCalibrate = (FloatingActionButton) findViewById(R.id.fab_jiaozhun);
        mCameraPre = (SurfaceView) findViewById(R.id.camera_preview);
        mFlashLight = (FloatingActionButton) findViewById(R.id.ib_flashlight);
        mAddress = (TextView) findViewById(R.id.address);
        // Fake bold thickens the heading number and letters without a bold font.
        mAngle.getPaint().setFakeBoldText(true);
        mTVDirection.getPaint().setFakeBoldText(true);
    }

    private void initServices() {
        cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //获取传感器
        mPressureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        mMagneticFiled = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        //实例化位置
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are listed; the network provider is preferred over GPS, and with
        // neither enabled provider stays null and no location is ever requested.
        List<String> providers = lm.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;//一种定位方式是网络
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        if (provider != null) {
            Location location = lm.getLastKnownLocation(provider);
            // A cached fix is used at once; without one, updates are requested here with no
            // minimum distance, and onResume requests them again with a 1 m minimum.
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                mAccuracy = location.getAccuracy();
                geomagneticField = new GeomagneticField((float) latitude, (float) longitude, (float) location.getAltitude(), System.currentTimeMillis());
                getAddressAndLalo();
            } else {
                //设置1秒监测更新
                lm.requestLocationUpdates(provider, 1000, 0, locationListener);
            }
        }
        startTime = System.currentTimeMillis();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        mData.setOnClickListener(this);
        mfloatMenu.setOnClickListener(this);
        mCalibrate.setOnClickListener(this);
        mLLocation.setOnClickListener(this);
        mOpenMap.setOnClickListener(this);
        mFlashLight.setOnClickListener(this);
        mIVCamera.setOnClickListener(this);
        // The missing-magnetometer dialog takes precedence; the pressure toast appears only when a
        // magnetometer is present.
        if (mMagneticFiled == null) {
            mDialog = new AlertDialog.Builder(this).setTitle("Notice").setMessage("Sensor is not detected").
                    setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDialog.dismiss();
                        }
                    }).show();
        } else if (mPressureSensor == null) {
            Toast.makeText(this, "Pressure sensors is not detected,pressure and altitude can not be displayed", Toast.LENGTH_LONG).show();
        }

    }

    private float mAccuracy;

    /**
     * Turns a buffer mean into the magnetic readout: whole degrees plus a compass-point label.
     */
    private void updateDirection(float direction) {
        boolean isEast = false;
        boolean isWest = false;
        boolean isSouth = false;
        boolean isNorth = false;

        String dir = "";
        // The mean is the negated azimuth, so negating again recovers the bearing; a target of 315
        // becomes (−315 + 720) % 360 = 45.
        direction = normalizeDegree(direction * (-1));

        // East and west each span 135°, north spans 135° round 0 and south 135° round 180, so the
        // overlaps give the diagonal labels; 45 yields NE, 90 yields E, and exactly 22.5 yields
        // only N.
        if (direction > 22.5f && direction < 157.5f) {
            isEast = true;
        } else if (direction > 202.5f && direction < 337.5f) {
            isWest = true;
        }

        if (direction > 112.5 && direction < 247.5) {
            isSouth = true;
        } else if (direction < 67.5 || direction > 292.5) {
            isNorth = true;
        }
        // North or south is appended before east or west, giving labels such as NE and SW.
        if (isSouth) {
            dir += "S";
        }

        if (isNorth) {
            dir += "N";
        }

        if (isEast) {
            dir += "E";
        }

        if (isWest) {
            dir += "W";
        }
        // The degree figure is truncated, so 359.7 is shown as 359°.
        int direc = (int) direction;
        mAngle.setText(direc + "°");
        mTVDirection.setText(dir);
    }

    /**
     * Same sectoring as updateDirection, applied to the true bearing and written to the true-north
     * views.
     */
    private void updateTrueDirection(float direction) {
        boolean isEast = false;
        boolean isWest = false;
        boolean isSouth = false;
        boolean isNorth = false;

        String dir = "";
        // The caller passed mean − declination, so the negation yields bearing + declination; for
        // example a mean of 315 with 5° east declination gives 310, then (−310 + 720) % 360 = 50,
        // shown as 50° NE.
        direction = normalizeDegree(direction * (-1));
        if (direction > 22.5f && direction < 157.5f) {
            isEast = true;
        } else if (direction > 202.5f && direction < 337.5f) {
            isWest = true;
        }

        if (direction > 112.5 && direction < 247.5) {
            isSouth = true;
        } else if (direction < 67.5 || direction > 292.5) {
            isNorth = true;
        }
        if (isSouth) {
            dir += "S";
        }

        if (isNorth) {
            dir += "N";
        }

        if (isEast) {
            dir += "E";
        }

        if (isWest) {
            dir += "W";
        }
        int direc = (int) direction;
        mTrueAngle.setText(direc + "°");
        mTrueDegree.setText(dir);
    }

    private float calculateAltitude(float pressure) {
        // Treats the standard atmosphere as sea level; for example a reading of 1000 hPa gives
        // (1013.25 − 1000) × 100 / 12.7 ≈ 104 m.
        float sp = SensorManager.PRESSURE_STANDARD_ATMOSPHERE;
        altitude = (sp - pressure) * 100 / 12.7f;
        return altitude;

    }


    /**
     * Maps any input of at least −720 into [0, 360); Java's % keeps the sign, so the +720 is what
     * keeps results non-negative, for example −10 becomes 710 % 360 = 350.
     */
    private float normalizeDegree(float degree) {
        return (degree + 720) % 360;
    }

    /**
     * Recomputes mTargetDirection from the latest accelerometer and magnetometer readings; until
     * both have arrived it leaves the target unchanged.
     */
    private void calculateOrientation() {
        //新建空数组存储值
        float[] values = new float[3];
        float[] R = new float[9];
        if (accelerometerClone != null && mMgArgs != null) {
            //加速数据 和地磁数据放在R数组中
            SensorManager.getRotationMatrix(R, null, accelerometerClone, mMgArgs);
            SensorManager.getOrientation(R, values);
            // getOrientation gives the azimuth in radians between −π and π, converted here to
            // degrees.
            values[0] = (float) Math.toDegrees(values[0]);
            float direction = (values[0] * -1);
            // The azimuth is stored negated; an azimuth of 90 (east) becomes (−90 + 720) % 360 =
            // 270.
            mTargetDirection = normalizeDegree(direction);
        }
    }

    /**
     * Starts an address lookup and refreshes the degree-minute-second strings that the location
     * page shows.
     */
    public void getAddressAndLalo() {
        getAddress(latitude, longitude);
        lati = getDegree(latitude);
        lon = getDegree(longitude);
    }

    private void getAddress(final double latitude, final double longitude) {
        // With an active network the lookup goes through an HTTP geocoding request; otherwise the
        // platform Geocoder is queried on the calling thread.
        if (cwjManager.getActiveNetworkInfo() != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // address1 is cleared before the request, so the location page shows an empty
                    // address until a reply is parsed.
                    address1 = "";
                    try {
                        // The base address comes from the maps_api preference, with the built-in
                        // default when unset; coordinates are appended as latlng.
                        String address = sp.getString("maps_api", "http://maps.googleapis.com/maps/api") + "/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=false";
                        Log.e("url", address);
                        // The request queue is created on first use and reused for later lookups.
                        if (mQueue == null) {
                            mQueue = Volley.newRequestQueue(MainActivity.this);
                        }
                        // Volley delivers the listener on the main thread, so parseJson may update
                        // mAddress directly.
                        final StringRequest request = new StringRequest(address, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                Log.e("result", s);
                                parseJson(s);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                Log.e("error", volleyError.toString());
                            }
                        });
                        mQueue.add(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            address1 = "";
            try {
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                // An empty result leaves address1 empty and the address view unchanged.
                if (addresses.size() != 0) {
                    Address address = addresses.get(0);
                    Log.e("address", address.toString());
                    if (address != null) {
                        // Every address line is joined with a trailing space into the full address
                        // handed to the location page.
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            address1 += address.getAddressLine(i) + " ";
                            Log.e("address1", address1);
                        }
                        final String adminArea = address.getAdminArea();
                        final Address finalAddress = address;
                        // The view is updated on the UI thread; the admin area is preferred, then
                        // the sub-admin area, and with neither the view keeps its previous text.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adminArea != null && !adminArea.isEmpty()) {
                                    mAddress.setVisibility(View.VISIBLE);
                                    mAddress.setText(adminArea);
                                } else {
                                    String subAdminArea = finalAddress.getSubAdminArea();
                                    if (subAdminArea != null && !subAdminArea.isEmpty()) {
                                        mAddress.setVisibility(View.VISIBLE);
                                        mAddress.setText(subAdminArea);
                                    }
                                }
                            }
                        });

                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs at least two results: the second result's formatted address is shown and the first
     * becomes address1; with fewer nothing changes.
     */
    private void parseJson(String address) {
        Gson gson = new Gson();
        AddressItem list = gson.fromJson(address, AddressItem.class);
        if (list.getResults().size() >= 2) {
            String formatted_address = list.getResults().get(1).getFormatted_address();
            address1 = list.getResults().get(0).getFormatted_address();
            mAddress.setText(formatted_address);
        }
    }

    /**
     * Formats a coordinate as degrees, minutes and seconds, truncating each part; for example
     * 31.2304 gives 31°, 0.2304 × 60 = 13.824 gives 13′ and 0.824 × 60 ≈ 49.4 gives 49″, so
     * "31°13′49″". Negative input keeps a leading minus.
     */
    private String getDegree(double poi) {
        int du = (int) Math.floor(Math.abs(poi));
        double temp = getdPoint(Math.abs(poi)) * 60;
        int fen = (int) Math.floor(temp);
        int miao = (int) (getdPoint(temp) * 60);
        return poi < 0 ? "-" + du + "°" + fen + "′" + miao + "″"
                : du + "°" + fen + "′" + miao + "″";

    }

    /**
     * Returns the fractional part by subtracting the integer part in BigDecimal, built from the
     * decimal string; the result is narrowed to float precision, so 31.2304 yields about 0.2304.
     */
    private double getdPoint(double d) {
        int fInt = (int) d;//获得整数位数字
        Double fPoint = d;//double型浮点数
        BigDecimal b1 = new BigDecimal(fPoint.toString());
        BigDecimal b2 = new BigDecimal(Integer.toString(fInt));
        double dPoint = b1.subtract(b2).floatValue();
        return dPoint;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // startTime is moved forward whenever more than ten seconds have passed since it was last
        // set.
        if (currentTime - startTime > 10000) {
            startTime = System.currentTimeMillis();
        }
        switch (v.getId()) {
            case R.id.ll_location:
                Analytics.getInstance(this).sendEvent("MainPager","location","click");
                mLocationPager = new LocationPager();//传地址
                // This local bundle shadows the shared field; the calibration case below reaches
                // the field through this.bundle.
                Bundle bundle = new Bundle();
                bundle.putString("address", address1);
                bundle.putString("lati", lati);
                bundle.putString("lon", lon);
                bundle.putInt("magnetic", value);
                bundle.putFloat("accuracy", mAccuracy);
                // Altitude and pressure are passed only when a pressure reading exists; otherwise
                // empty strings are sent. Dividing hPa by 10 gives kPa, so 1000 hPa is passed as
                // 100.
                if (mPressureSensor != null && mPSArgs != null) {
                    bundle.putString("altitude", getString(R.string.altitude, (int) calculateAltitude(mPSArgs[0])));
                    bundle.putString("pressure", getString(R.string.pressure, mPSArgs[0] / 10));//注意两个单位是 10 倍的关系
                } else {
                    bundle.putString("altitude", "");
                    bundle.putString("pressure", "");
                }
                mLocationPager.setArguments(bundle);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();//开启事务
                // The location page goes into the fg_container overlay, leaving the compass page
                // in fragment_container.
                ft.replace(R.id.fg_container, mLocationPager).commit();//提交事务
                break;
            case R.id.fab_jiaozhun:
                Analytics.getInstance(this).sendEvent("MainPager","calibrate","click");
                CalibratePager calibratePager = new CalibratePager();
                // CalibratePager receives the shared bundle holding isCalibrate and
                // calibrate_magnetic as last written by handler.
                calibratePager.setArguments(this.bundle);
                FragmentManager fragmentManager1 = getFragmentManager();
                fragmentManager1.beginTransaction().replace(R.id.fg_container,calibratePager).commit();
                break;
            case R.id.settings:
                Analytics.getInstance(this).sendEvent("MainPager","加号","click");
                break;
            case R.id.ib_flashlight:
                // The floating menu is collapsed before each action so it does not stay open over
                // the new page.
                if (mfloatMenu.isExpanded()) {
                    mfloatMenu.collapse();
                }
                //开启手电筒
                openFlashLight();
                break;
            case R.id.open_map:
                if (mfloatMenu.isExpanded()) {
                    mfloatMenu.collapse();
                }
                isOpenCamera = false;
                Analytics.getInstance(this).sendEvent("MainPager","google_map","click");
                openTime = System.currentTimeMillis();
                MapPager mapPager = new MapPager();
                Bundle bundle1 = new Bundle();
                bundle1.putDouble("lati_formap", latitude);
                bundle1.putDouble("long_formap", longitude);
                mapPager.setArguments(bundle1);
                // The map replaces the compass page itself, and openMap hides the panels that
                // would cover it.
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, mapPager).commit();
                openMap();
                break;
            case R.id.camera:
                if (mfloatMenu.isExpanded()) {
                    mfloatMenu.collapse();
                }
                Analytics.getInstance(this).sendEvent("MainPager","camera","click");
                isOpenCamera = true;
                // openPreView switches the torch off and hides the controls before PhotoPager
                // replaces the compass page.
                openPreView();
                //进入Tab的photo页
                PhotoPager photoPager = new PhotoPager();
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, photoPager).commit();
                break;
        }
    }

    private void openPreView() {
        // If the torch is on, it is switched off and the camera released before the photo page
        // replaces the compass. flashLightState is reset either way.
        if (1 == flashLightState) {
            try {
                parameters = mCamera.getParameters();
                if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(parameters);
                    mCamera.release();
                    mCamera = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            flashLightState = 0;
        }
        // Only the degree panel and the coordinate panel stay visible over the photo page; the
        // calibrate button is removed from layout entirely.
        mFlashLight.setVisibility(View.INVISIBLE);
        mfloatMenu.setVisibility(View.INVISIBLE);
        mMeDegree.setVisibility(View.VISIBLE);
        mData.setVisibility(View.VISIBLE);
        mIVCamera.setVisibility(View.INVISIBLE);
        mOpenMap.setVisibility(View.INVISIBLE);
        mCalibrate.setVisibility(View.GONE);
    }

    private void openMap() {
        // Hides the location, degree and coordinate panels over the map and removes the map button
        // from layout.
        mLLocation.setVisibility(View.INVISIBLE);
        mMeDegree.setVisibility(View.INVISIBLE);
        mData.setVisibility(View.INVISIBLE);
        mOpenMap.setVisibility(View.GONE);
    }

    /**
     * Last field strength in whole μT, set by handler and passed to the location page.
     */
    private int value;


    /**
     * flashLightState tracks the torch, with 0 for off and 1 for on. The first press opens the
     * camera and sets torch mode. The next press turns it off and releases the camera.
     */
    private void openFlashLight() {
        // The camera is opened lazily; Camera.open throws when it cannot be opened, which leaves
        // mCamera null and shows the toast below.
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mCamera == null) {
            Toast.makeText(MainActivity.this, "Not detected flashlight", Toast.LENGTH_SHORT).show();
        } else {
            // The preview holder is fetched once and reused on later presses.
            if (mHolder == null) {
                mHolder = mCameraPre.getHolder();
            }
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            try {
                // The preview runs on mCameraPre before the flash mode is changed; errors here are
                // ignored.
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            } catch (Exception e) {
            }
            if (0 == flashLightState) {
                Analytics.getInstance(this).sendEvent("MainPager","flashlight","开");
                try {
                    //获取相机参数
                    parameters = mCamera.getParameters();
                    //设置成常亮
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    //设置相机参数
                    mCamera.setParameters(parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                flashLightState = 1;
            } else {
                Analytics.getInstance(this).sendEvent("MainPager","flashlight","关");
                try {
                    parameters = mCamera.getParameters();
                    if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        mCamera.setParameters(parameters);
                    }
                    mCamera.setParameters(parameters);
                    // Releasing and clearing the camera means the next press opens it again from
                    // scratch.
                    mCamera.release();
                    mCamera = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                flashLightState = 0;
            }
        }
    }

    @NonNull
    private String getPlayStoreUrlString() {
        // Web address of the store page, used when no app handles the market URI.
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    private void rateUs() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());//直接跳转到App
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // These flags open the store page in a separate task that is not kept in this app's
        // history.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Without a market handler the web page is tried; if that also fails a toast is shown.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getPlayStoreUrlString())));
            } catch (Exception e1) {
                Toast.makeText(this, "Sorry, a problem occur", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Routes each sensor event to its handler and then recomputes the target heading.
     */
    private class MySensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
                //根据不同的传感器得到不同的数据放在数组中
                case Sensor.TYPE_MAGNETIC_FIELD:
                    //地磁用来计算角度
                    mMgArgs = event.values;
                    //延迟1秒后开始循环刷新地磁值
                    if (isFirst && !isLock) {
                        // The first magnetometer event starts the field-strength loop after one
                        // second; every handled message then reschedules it.
                        handler.sendEmptyMessageDelayed(WHAT_MEGNETIC, 1000);
                        isFirst = false;
                    }
                    break;
                case Sensor.TYPE_PRESSURE:
                    mPSArgs = event.values;
                    // The first pressure reading sends WHAT_PRESSURE after one second; handling it
                    // also schedules the field-strength message.
                    if (isFirstOpen) {
                        isFirstOpen = false;
                        handler.sendEmptyMessageDelayed(WHAT_PRESSURE, 1000);
                    }
                    break;
                case Sensor.TYPE_ACCELEROMETER:
                    accelerometerClone = event.values;
                    break;
                case Sensor.TYPE_GRAVITY:
                    ballMove(event);
                    break;

                case Sensor.TYPE_ORIENTATION:
                    // The orientation sensor moves the bubble only on devices without a gravity
                    // sensor.
                    if (mGravitySensor == null)
                        ballMove2(event);
                    break;
                default:
                    break;
            }
            // Runs after every event of any type, so the heading tracks whichever sensor reported
            // last; it does nothing until both accelerometer and magnetometer values exist.
            calculateOrientation();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    private int count2 = 0;

    /**
     * Moves the level bubble from orientation angles on devices without a gravity sensor,
     * averaging the last eight pitch and roll samples.
     */
    private void ballMove2(SensorEvent event) {
        float values[] = event.values;
        float valueZ = 0;
        float valueY = 0;
        // Seeds all eight slots with the first sample while count1 is still below 8; count1 is
        // shared with the compass runnable.
        while (count1 < tempZZ.length) {
            tempZZ[count1] = values[1];
            tempYY[count1] = values[2];
            count1++;
        }
        tempZZ[count1 % tempZZ.length] = values[1];
        tempYY[count1 % tempZZ.length] = values[2];
        count1++;
        for (int i = 0; i < tempZZ.length; i++) {
            valueZ += tempZZ[i];
            valueY += tempYY[i];
        }
        //无重力传感器 的ball机制
        if (mGravitySensor == null) {
            // The sums are swapped: the horizontal offset comes from roll (values[2]) and the
            // vertical from pitch (values[1]).
            float valuesZ = valueY / tempZZ.length;
            float valuesY = valueZ / tempZZ.length;
            int x = display.getWidth() / 2 - view.bubble.getWidth() / 2;
            int y = display.getHeight() / 2 - view.bubble.getHeight() / 2;
            if (Math.abs(valuesZ) <= MAX_ANGLE2) {
                // The offset scales linearly to the free travel inside the level; with back 400
                // and bubble 60 pixels, a 25° roll moves 170 × 25 / 50 = 85 pixels.
                int deltaX = (int) ((view.back.getWidth() - view.bubble.getWidth()) / 2 * valuesZ / MAX_ANGLE2);
                x = x + deltaX;
            } else {
                if (valuesZ > MAX_ANGLE2) {
                    x = display.getWidth() / 2 - view.back.getWidth() / 2;
                } else {
                    x = view.back.getWidth() / 2 - view.bubble.getWidth() / 2 + display.getWidth() / 2;
                }
            }
            if (Math.abs(valuesY) <= MAX_ANGLE2) {
                int deltaY = (int) ((view.back.getHeight() - view.bubble.getHeight()) / 2 * valuesY / MAX_ANGLE2);
                y = y + deltaY;
            } else {
                if (valuesY > MAX_ANGLE2) {
                    y = view.back.getHeight() - view.bubble.getHeight() + display.getHeight() / 2;
                } else {
                    y = display.getHeight() / 2 - view.back.getHeight() / 2;
                }
            }
            // A position outside the level's circle is dropped, so the bubble keeps its last
            // accepted place.
            if (isContain(x, y)) {
                view.bubbleX = x;
                view.bubbleY = y;
            }
            // postInvalidate asks for a redraw without requiring the UI thread; stopCompass turns
            // redraws off.
            if (isDrawing) {
                view.postInvalidate();
            }
        }
    }

    /**
     * Cleared by stopCompass and set by startCompass to pause and resume bubble redraws.
     */
    private boolean isDrawing = true;

    /**
     * Moves the level bubble from the gravity vector, averaging the last five x and y components.
     */
    private void ballMove(SensorEvent event) {
        float values[] = event.values;
        float valueZ = 0;
        float valueY = 0;

        // Seeds all five slots with the first sample while count is still below 5.
        while (count < tempZ.length) {
            tempZ[count] = values[0];
            tempY[count] = values[1];
            count++;
        }
        tempZ[count % tempZ.length] = values[0];
        tempY[count % tempZ.length] = values[1];
        count++;
        for (int i = 0; i < tempZ.length; i++) {
            valueZ += tempZ[i];
            valueY += tempY[i];
        }
        switch (event.sensor.getType()) {
            case Sensor.TYPE_GRAVITY:
                //重力传感器 的ball机制
                float valuesZ = valueZ / tempZ.length;
                float valuesY = valueY / tempZ.length;
                int x = display.getWidth() / 2 - view.bubble.getWidth() / 2;
                int y = display.getHeight() / 2 - view.bubble.getHeight() / 2;
                if (Math.abs(valuesZ) <= MAX_ANGLE) {
                    int deltaX = (int) ((view.back.getWidth() - view.bubble.getWidth()) / 2 * valuesZ / MAX_ANGLE);
                    x = x + deltaX;

                } else {
                    if (valuesZ > MAX_ANGLE) {
                        x = display.getWidth() / 2 - view.back.getWidth() / 2;
                    } else {
                        x = view.back.getWidth() / 2 - view.bubble.getWidth() / 2 + display.getWidth() / 2;
                    }
                }
                if (Math.abs(valuesY) <= MAX_ANGLE) {
                    int deltaY = (int) ((view.back.getHeight() - view.bubble.getHeight()) / 2 * valuesY / MAX_ANGLE);
                    // The y offset is subtracted, so a positive y component moves the bubble up
                    // the screen.
                    y = y - deltaY;
                } else {
                    if (valuesY > MAX_ANGLE) {
                        y = display.getHeight() / 2 - view.back.getHeight() / 2;
                    } else {
                        y = view.back.getHeight() - view.bubble.getHeight() + display.getHeight() / 2;
                    }
                }
                if (isContain(x, y)) {
                    view.bubbleX = x;
                    view.bubbleY = y;
                }
                if (isDrawing) {
                    view.postInvalidate();
                }
                break;
        }
    }

    /**
     * Accepts a bubble position only when its centre lies strictly within (back − bubble) / 2 of
     * the screen centre; for example with a 1080 × 1920 display, back 400 and bubble 60, a centre
     * 85 pixels right of 540 is inside the 170 pixel radius.
     */
    private boolean isContain(int x, int y) {
        int mBubbleCx = x + view.bubble.getWidth() / 2;
        int mBubbleCy = y + view.bubble.getHeight() / 2;
        int mRockerCx = display.getWidth() / 2;
        int mRockerCy = display.getHeight() / 2;
        double d = Math.sqrt((mBubbleCx - mRockerCx) * (mBubbleCx - mRockerCx) + (mBubbleCy - mRockerCy) * (mBubbleCy - mRockerCy));
        if (d < ((view.back.getWidth() - view.bubble.getWidth()) / 2)) {
            return true;
        }
        return false;
    }

    /**
     * Restores the compass page and all its panels and buttons, resets the pointer to full opacity
     * and starts a new address lookup.
     */
    public void data() {
        //数据界面
        mLLocation.setVisibility(View.VISIBLE);
        CompassPager c = new CompassPager();
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, c).commit();
        mMeDegree.setVisibility(View.VISIBLE);
        mData.setVisibility(View.VISIBLE);
        mOpenMap.setVisibility(View.VISIBLE);
        mIVCamera.setVisibility(View.VISIBLE);
        mfloatMenu.setVisibility(View.VISIBLE);
        mCalibrate.setVisibility(View.VISIBLE);
        mFlashLight.setVisibility(View.VISIBLE);
        mPointer.setAlpha(1f);
        getAddressAndLalo();
    }

    /**
     * Stops the pointer loop at its next frame, pauses bubble redraws and empties handler's queue,
     * which ends the field-strength loop and drops any pending map or pressure message.
     */
    public void stopCompass() {
        mStopDrawing = true;
        isDrawing = false;
        //此方法为清除handler中所有的消息
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Restarts the pointer loop 20 ms later after removing any queued frame, and sends the
     * field-strength message at once to restart its 500 ms loop.
     */
    public void startCompass() {
        mStopDrawing = false;
        isDrawing = true;
        mHandler.removeCallbacks(mCompassViewUpdater);
        mHandler.postDelayed(mCompassViewUpdater, 20);
        handler.sendEmptyMessage(WHAT_MEGNETIC);
    }

    /**
     * Delegates to CameraAbout.myShot with the fg_container frame.
     */
    public Bitmap getScreenShoot() {
        //app总的屏幕截图
        return CameraAbout.myShot(MainActivity.this, mTop);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the camera, location updates, handler messages and queued network requests,
        // then ends the process after the analytics hook.
        Plugins.onDestroy(NAME);
        super.onDestroy();
        if (mCamera != null) {
            mCamera.release();
        }
        //结束定位
        if (lm != null) {
            lm.removeUpdates(locationListener);
        }
        handler.removeCallbacksAndMessages(null);
        // handler is cleared after its queue is emptied, so no further field-strength or map
        // messages can run.
        handler = null;
        if (mQueue != null) {
            // Cancels queued requests whose tag matches this activity.
            mQueue.cancelAll(this);
        }
        //友盟
        UMGameAgent.onKillProcess(this);
        //杀进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the compass page the first back press after install clears the flag and shows the
            // rate dialog, skipping the default back handling; later presses fall through to
            // super.
            if (mCurrentFragment instanceof CompassPager) {
                boolean isFirstInstall = sp.getBoolean("isFirstInstall", true);
                //如果true意味着第一次开启：
                if (isFirstInstall) {
                    //第一次就改变显示状态
                    sp.edit().putBoolean("isFirstInstall", false).commit();
                    rateUsDialog();
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
            } else {
                // From any other page the fg_container overlay is replaced by NothingPager and
                // data() brings back the compass page and its controls.
                getFragmentManager().beginTransaction().replace(R.id.fg_container, new NothingPager()).commit();
                mData.setVisibility(View.VISIBLE);
                mOpenMap.setVisibility(View.VISIBLE);
                CompassPager c = new CompassPager();
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, c).commit();
                mMeDegree.setVisibility(View.VISIBLE);
                mData.setVisibility(View.VISIBLE);
                mIVCamera.setVisibility(View.VISIBLE);
                data();
            }
        } else {
            //如果是其它键,则调用父类的onKeyDown()方法
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    /**
     * Shows a 300 × 400 dp rating dialog that cannot be cancelled, so only its two buttons close
     * it; both finish the activity.
     */
    private void rateUsDialog() {
       View layout = LayoutInflater.from(this).inflate(R.layout.five_rate, null);
       final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.height = DensityUtil.dip2px(this, 400);
        p.width = DensityUtil.dip2px(this, 300);
        dialog.getWindow().setAttributes(p);
        dialog.setCancelable(false);
        dialog.show();
        Button close = (Button) layout.findViewById(R.id.dislake);
        Button ok = (Button) layout.findViewById(R.id.like_much);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(MainActivity.this).sendEvent("MainPager","rate_us","dislike");
                finish();
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(MainActivity.this).sendEvent("MainPager","rate_us","five_star");
                finish();
                // Only the like button opens the store page before the dialog is dismissed.
                rateUs();
                dialog.dismiss();
            }
        });
    }
}
