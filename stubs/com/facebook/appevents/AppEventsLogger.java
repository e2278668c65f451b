// Stand-in for com.facebook.appevents.AppEventsLogger (facebook-core; see FacebookSdk's stand-in for why the
// real one is not used). Events wait in a queue until flush(), which moves them to getFlushedEvents() (in
// order) and the Android log instead of sending them to Facebook.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private static final List<Bundle> pending = new ArrayList<>();
    private static final List<Bundle> flushed = Collections.synchronizedList(new ArrayList<>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Bundle event = new Bundle();
        event.putString("_eventName", eventName);
        enqueue(event);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle event = new Bundle();
        event.putString("_eventName", "fb_mobile_purchase");
        event.putDouble("_valueToSum", purchaseAmount.doubleValue());
        event.putString("fb_currency", currency.getCurrencyCode());
        enqueue(event);
    }

    public void flush() {
        synchronized (pending) {
            for (Bundle event : pending) {
                Log.i(TAG, "Sent " + event);
            }
            flushed.addAll(pending);
            pending.clear();
        }
    }

    public static List<Bundle> getFlushedEvents() {
        return flushed;
    }

    private static void enqueue(Bundle event) {
        synchronized (pending) {
            pending.add(event);
        }
    }
}
