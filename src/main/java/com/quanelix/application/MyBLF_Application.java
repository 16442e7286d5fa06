/*
 * Application subclass that publishes itself through a static instance and holds a shared
 * TabValues config. onCreate starts OneSignal with the key from resources at verbose logging. It
 * also installs a process-wide CookieManager, so HttpURLConnection requests share cookies, and
 * stores FirebaseAnalytics in AppUtils.analytics.
 */
package com.quanelix.application;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;
import com.onesignal.debug.LogLevel;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.utils.AppUtils;

import java.net.CookieHandler;
import java.net.CookieManager;

public class MyBLF_Application extends Application{
	private static MyBLF_Application instance;
	public static MyBLF_Application getInstance(){
		return instance;
	}
	public static void setInstance(MyBLF_Application instance){
		MyBLF_Application.instance = instance;
	}
	private TabValues appConfig;
	
	public TabValues getAppConfig(){
		return appConfig;
	}
	public void setAppConfig(TabValues appConfig){
		this.appConfig = appConfig;
	}
	@Override
	public void onCreate(){
		super.onCreate();
		OneSignal.initWithContext(this,getString(R.string.one_signal_key));
		OneSignal.getDebug().setLogLevel(LogLevel.VERBOSE);
		// Set only here, so getInstance returns null until the Application's onCreate has run.
		instance = this;
		CookieHandler.setDefault(new CookieManager());
		AppUtils.analytics = FirebaseAnalytics.getInstance(this);
	}
}
