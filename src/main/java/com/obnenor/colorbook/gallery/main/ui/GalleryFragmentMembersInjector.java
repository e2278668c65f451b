/*
 * Gives a gallery fragment its presenter through the static injectPresenter; the interface method
 * injectMembers always throws.
 */
package com.obnenor.colorbook.gallery.main.ui;

import dagger.MembersInjector;

public final class GalleryFragmentMembersInjector implements MembersInjector<GalleryFragment> {

    @Override
    public void injectMembers(GalleryFragment instance) {
        // Only the static inject method is supported.
        throw new UnsupportedOperationException();
    }

    /**
     * Assigns the presenter as given, replacing any earlier one.
     */
    public static void injectPresenter(GalleryFragment instance, GalleryPresenter presenter) {
        instance.presenter = presenter;
    }
}
