/*
 * Hands the dialog its presenter through one static method, while injectMembers always throws.
 */
package com.obnenor.colorbook.common.ui.dialog.reward;

import dagger.MembersInjector;

public final class LoadRewardedVideoDialogMembersInjector implements MembersInjector<LoadRewardedVideoDialog> {

    @Override
    public void injectMembers(LoadRewardedVideoDialog instance) {
        // Only the static inject method is supported.
        throw new UnsupportedOperationException();
    }

    public static void injectPresenter(LoadRewardedVideoDialog instance, LoadRewardedVideoPresenter presenter) {
        // Writes the field directly, with no check for null.
        instance.presenter = presenter;
    }
}
