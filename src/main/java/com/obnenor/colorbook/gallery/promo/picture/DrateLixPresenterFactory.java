/*
 * Makes DrateLix presenters from an artwork repository via the static create; get always throws.
 */
package com.obnenor.colorbook.gallery.promo.picture;

import app.repository2.ArtworkRepository;
import javax.inject.Provider;

public final class DrateLixPresenterFactory implements Provider<DrateLixPresenter> {

    /**
     * Each call gives a new presenter; nothing is cached between calls.
     */
    public static DrateLixPresenter create(ArtworkRepository artworkRepository) {
        return new DrateLixPresenter(artworkRepository);
    }

    @Override
    public DrateLixPresenter get() {
        // Only the static factory method is supported.
        throw new UnsupportedOperationException();
    }
}
