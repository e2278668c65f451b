// Stand-in for com.appsflyer.share.CrossPromotionHelper (AppsFlyer SDK before 6.0, not served on Maven
// Central; there is no AppsFlyer server here). trackAndOpenStore keeps the cross-promotion it was given
// (getTrackedPromotions()) and opens the promoted app's store page, as the real one does after tracking.
package com.appsflyer.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrossPromotionHelper {
    private static final List<Map<String, String>> trackedPromotions = Collections.synchronizedList(new ArrayList<>());

    public static void trackAndOpenStore(Context context, String promotedAppId, String campaign, Map<String, String> parameters) {
        Map<String, String> promotion = new HashMap<>();
        if (parameters != null) {
            promotion.putAll(parameters);
        }
        promotion.put("af_siteid", context.getPackageName());
        promotion.put("pid", "af_cross_promotion");
        promotion.put("app_id", promotedAppId);
        promotion.put("c", campaign);
        trackedPromotions.add(promotion);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + promotedAppId))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("AppsFlyer", "No store to open " + promotedAppId, e);
        }
    }

    public static List<Map<String, String>> getTrackedPromotions() {
        return trackedPromotions;
    }
}
