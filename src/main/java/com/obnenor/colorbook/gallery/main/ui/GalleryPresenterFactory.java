/*
 * Builds gallery presenters only through the static create, which passes the repository, campaign
 * presenter and unlock relay to the constructor; get, the Provider method, always throws.
 */
package com.obnenor.colorbook.gallery.main.ui;

import app.repository2.ArtworkRepository;
import com.obnenor.colorbook.common.campaigns.CampaignPresenter;
import com.obnenor.colorbook.common.utils.ArtworkUnlockRelay;

import javax.inject.Provider;

public final class GalleryPresenterFactory implements Provider<GalleryPresenter> {

    /**
     * Each call makes a new presenter; nothing is cached between calls.
     */
    public static GalleryPresenter create(ArtworkRepository artworkRepository,
                                          CampaignPresenter campaignsPresenter,
                                          ArtworkUnlockRelay unlockPictureHelper) {
        return new GalleryPresenter(artworkRepository, campaignsPresenter, unlockPictureHelper);
    }

    @Override
    public GalleryPresenter get() {
        // Only the static factory method is supported.
        throw new UnsupportedOperationException();
    }
}
