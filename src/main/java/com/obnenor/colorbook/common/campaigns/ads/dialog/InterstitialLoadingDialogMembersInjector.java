/*
 * Sets an InterstitialLoadingDialog's presenter field to an InterstitialPresenter through the
 * static injectPresenter, a plain assignment with no null check, while injectMembers only throws.
 */
package com.obnenor.colorbook.common.campaigns.ads.dialog;

import dagger.MembersInjector;

public final class InterstitialLoadingDialogMembersInjector implements MembersInjector<InterstitialLoadingDialog> {

    @Override
    public void injectMembers(InterstitialLoadingDialog instance) {
        // Only the static inject method is supported.
        throw new UnsupportedOperationException();
    }

    public static void injectPresenter(InterstitialLoadingDialog instance, InterstitialPresenter presenter) {
        instance.presenter = presenter;
    }
}
