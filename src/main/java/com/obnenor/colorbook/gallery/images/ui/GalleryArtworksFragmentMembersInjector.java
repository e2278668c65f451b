/*
 * Sets a gallery artworks fragment's presenter field directly; injectMembers throws, so callers
 * must use injectPresenter.
 */
package com.obnenor.colorbook.gallery.images.ui;

import dagger.MembersInjector;

public final class GalleryArtworksFragmentMembersInjector implements MembersInjector<GalleryArtworksFragment> {

    @Override
    public void injectMembers(GalleryArtworksFragment instance) {
        // Only the static inject method is supported.
        throw new UnsupportedOperationException();
    }

    /**
     * The presenter is assigned as given, replacing any earlier one.
     */
    public static void injectPresenter(GalleryArtworksFragment instance, GalleryArtworksPresenter presenter) {
        instance.presenter = presenter;
    }
}
