/*
 * Wraps Glide.with(context) and casts the RequestManager to GlideRequests, which throws
 * ClassCastException unless Glide builds GlideRequests instances.
 */
package com.obnenor.colorbook.common.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public final class GlideApp {
    private GlideApp() {
        // Utility class.
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
