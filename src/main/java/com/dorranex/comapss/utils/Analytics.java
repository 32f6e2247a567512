/*
 * Wraps Google Analytics to send screen views, events and timing hits through one lazily built
 * Tracker. The public event and timing senders first record a one-time install event, guarded by a
 * flag in the default shared preferences, then send the hit and write it to logcat. Screen views
 * skip the install check. Callers normally go through getInstance, which keeps the first Context
 * it receives.
 */
package com.dorranex.comapss.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorranex.nine.compass.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Analytics 
{
	private Context context;
	
	public Analytics(Context context)
	{
		this.context = context;
	}
	
	private static Analytics instance;
	
	/**
	 * Once the instance exists, the Context passed here is ignored.
	 */
	public static Analytics getInstance(Context context)
	{
		if (instance == null)
			 instance = new Analytics(context);
		
		return instance;
	}
	
	/**
	 * Static, so every Analytics object shares the tracker built on first use.
	 */
	private static Tracker mTracker;

	private synchronized Tracker getTracker()
	{
		if (mTracker == null)
		{
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
			// With dry run off, hits are actually dispatched rather than only processed locally.
			analytics.setDryRun(false);
			// Tracker settings come from the app_tracker XML resource.
			mTracker = analytics.newTracker(R.xml.app_tracker);
			mTracker.enableAdvertisingIdCollection(true);
		}
		
		return mTracker;
	}

	private void _sendScreenView(String name)
	{
		Tracker t = getTracker();
		t.setScreenName(name);
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	private void _sendEvent(String category, String action, String label)
	{
		Tracker t = getTracker();
		t.send(new HitBuilders.EventBuilder()
			.setCategory(category)
			.setAction(action)
			.setLabel(label)
			.build());
	}
	
	private void _sendEvent(String category, String action)
	{
		Tracker t = getTracker();
		t.send(new HitBuilders.EventBuilder()
			.setCategory(category)
			.setAction(action)
			.build());
	}
	
	private void _trackInstall()
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		boolean state = settings.getBoolean("tracked_install", false);
		if (state == false)
		{
			// The flag is committed before the event is sent, so the install event is attempted at
			// most once, even if that send does not get through.
			settings.edit().putBoolean("tracked_install", true).commit();
			Log.d("DEBUG", "track install");
			_sendEvent("Statistics", "install");
		}
	}
	
	public void sendEvent(String category, String action, String label)
	{
		_trackInstall();
		Log.d("DEBUG", "track event:" + category + ":" + action + ":" + label);
		_sendEvent(category, action, label);
	}
	
	public void sendEvent(String category, String action)
	{
		_trackInstall();
		Log.d("DEBUG", "track event:" + category + ":" + action);
		_sendEvent(category, action);
	}

	public void sendScreenView(String name)
	{
		_sendScreenView(name);
	}
	
	public void sendEventTime(String category, long value, String name, String label)
	{
		_trackInstall();
	
		HitBuilders.TimingBuilder timingBuilder =
		          new HitBuilders.TimingBuilder()
		              .setCategory(category)
		              .setValue(value)
		              .setVariable(name);
		
		// The label is attached only when it is non-null and non-empty; for example, a label of ""
		// sends the timing hit without one.
		if ((label != null) && (label.isEmpty() == false))
			timingBuilder.setLabel(label);

		Tracker t = getTracker();
		t.send(timingBuilder.build());
		
		// Logged after sending, and with the raw label, so a null label shows as "null" here.
		Log.d("DEBUG", "track event:" + category + ":" + value + ":" + label);
	}
}
