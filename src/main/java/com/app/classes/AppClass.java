/*
 * Sets up the process-wide Application object. MultiDex is installed as soon as the base context
 * attaches. onCreate then stores the instance in a static context and starts the Flurry analytics
 * agent with verbose logging and uncaught-exception capture.
 */
package com.app.classes;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

public class AppClass extends Application {

    /**
     * Assigned in onCreate, so it stays null until the Application has been created;
     * Utils.fixAppNameOccurencies reads it to resolve the app name string.
     */
    public static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so the extra dex files are loaded before onCreate and any
        // class they hold is needed.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;

        InitializeExternalSdkServices();
    }



    private void InitializeExternalSdkServices(){
        Log.i("LoadInterstitials", "InitializeExternalSdkServices called");
        InitializeFlurry();
    }

    private void InitializeFlurry(){
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withLogLevel(Log.VERBOSE)
                .withListener(new FlurryAgentListener() {
                    @Override
                    public void onSessionStarted() {

                    }
                })
                .build(this, "YOUR_FLURRY_API_KEY");
    }
}
