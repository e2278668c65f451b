/*
 * Sets a share fragment's movie share presenter via injectPresenter; injectMembers always throws.
 */
package com.obnenor.colorbook.share.ui;

import dagger.MembersInjector;

public final class ShareFragmentMembersInjector implements MembersInjector<ShareFragment> {

    @Override
    public void injectMembers(ShareFragment instance) {
        // Only the static inject method is supported.
        throw new UnsupportedOperationException();
    }

    /**
     * The given presenter replaces any the field held before.
     */
    public static void injectPresenter(ShareFragment instance, MovieSharePresenter presenter) {
        instance.presenter = presenter;
    }
}
