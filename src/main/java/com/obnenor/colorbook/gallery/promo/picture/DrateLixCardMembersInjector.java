/*
 * Sets a DrateLix card fragment's presenter through injectPresenter; injectMembers always throws
 * instead of setting it.
 */
package com.obnenor.colorbook.gallery.promo.picture;

import dagger.MembersInjector;

public final class DrateLixCardMembersInjector implements MembersInjector<DrateLixCardFragment> {

    @Override
    public void injectMembers(DrateLixCardFragment instance) {
        // Only the static inject method is supported.
        throw new UnsupportedOperationException();
    }

    /**
     * Replaces any presenter the fragment held with the given one.
     */
    public static void injectPresenter(DrateLixCardFragment instance, DrateLixPresenter presenter) {
        instance.presenter = presenter;
    }
}
