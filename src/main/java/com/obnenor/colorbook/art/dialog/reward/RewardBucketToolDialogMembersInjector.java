/*
 * Sets a RewardBucketToolDialog's presenter field to a RewardBucketToolPresenterImpl through the
 * static injectPresenter, a plain assignment with no null check, while injectMembers only throws.
 */
package com.obnenor.colorbook.art.dialog.reward;

import dagger.MembersInjector;

public final class RewardBucketToolDialogMembersInjector implements MembersInjector<RewardBucketToolDialog> {

    @Override
    public void injectMembers(RewardBucketToolDialog instance) {
        // Only the static inject method is supported.
        throw new UnsupportedOperationException();
    }

    public static void injectPresenter(RewardBucketToolDialog instance, RewardBucketToolPresenterImpl presenter) {
        instance.presenter = presenter;
    }
}
