/*
 * Assigns an AdventureGalleryPresenter to an AdventureGalleryFragment's presenter field through
 * the static injectPresenter, a plain assignment with no null check, while injectMembers only
 * throws.
 */
package com.obnenor.colorbook.adventures.ui;

import dagger.MembersInjector;

public final class AdventureGalleryMembersInjector implements MembersInjector<AdventureGalleryFragment> {

    @Override
    public void injectMembers(AdventureGalleryFragment instance) {
        // Only the static inject method is supported.
        throw new UnsupportedOperationException();
    }

    public static void injectPresenter(AdventureGalleryFragment instance, AdventureGalleryPresenter presenter) {
        instance.presenter = presenter;
    }
}
