/*
 * At application start, initializes Analytics with a template of default event values: key WFS4030
 * starts as "0" and WFS4031 as "none".
 */
package com.samsung.android.watch.watchface.simpleclassic;

import android.app.Application;

import app.analytics.Analytics;
import app.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class SimpleClassicWatchFaceApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("SimpleClassicWatchFaceApplication","onCreate: start");
        Map<String, String> eventTemplate = new  HashMap<>();
        eventTemplate.put("WFS4030", "0");
        eventTemplate.put("WFS4031", "none");
        Analytics.init(this, eventTemplate);
    }
}
