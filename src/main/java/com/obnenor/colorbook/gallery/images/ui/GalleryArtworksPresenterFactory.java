/*
 * Builds GalleryArtworksPresenter instances for dependency injection by passing the six
 * dependencies straight to the presenter's constructor.
 */
package com.obnenor.colorbook.gallery.images.ui;

import app.billing3.SubscriptionManager;
import app.network.ConnectivityMonitor;
import app.repository2.ArtworkRepository;
import app.repository2.PreferencesStore;
import com.obnenor.colorbook.common.campaigns.CampaignPresenter;
import com.obnenor.colorbook.common.utils.ArtworkUnlockRelay;

import javax.inject.Provider;

/**
 * get() always throws, so presenters must be built through the static create method.
 */
public final class GalleryArtworksPresenterFactory implements Provider<GalleryArtworksPresenter> {

    /**
     * Each call builds a new presenter, and nothing is cached or shared between calls.
     */
    public static GalleryArtworksPresenter create(ArtworkRepository artworkRepository,
                                                  SubscriptionManager purchaseController,
                                                  PreferencesStore generalRepository,
                                                  ConnectivityMonitor networkManager,
                                                  CampaignPresenter campaignsPresenter,
                                                  ArtworkUnlockRelay unlockPictureHelper) {
        // Arguments pass through in the constructor's order, so a change to that constructor must
        // be mirrored here.
        return new GalleryArtworksPresenter(artworkRepository, purchaseController, generalRepository,
                networkManager, campaignsPresenter, unlockPictureHelper);
    }

    /**
     * Anything holding this as a Provider fails on its first get() and must call create with all
     * six dependencies instead.
     */
    @Override
    public GalleryArtworksPresenter get() {
        // Only the static factory method is supported.
        throw new UnsupportedOperationException();
    }
}
