/*
 * Glide calls build whenever it needs a request manager for a lifecycle.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.obnenor.colorbook.common.glide.GlideRequests;

/**
 * Generated-API glue: every request manager Glide hands out is a {@link GlideRequests}.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    @NonNull
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // The four arguments pass through unchanged, so a GlideRequests shares Glide's lifecycle
        // tracking with a plain RequestManager.
        return new GlideRequests(glide, lifecycle, treeNode, context);
    }
}
