/*
 * Fills the three injectable fields of an ArtworkSceneFragment, each through its own static method
 * that does a plain assignment with no null check. The calls touch separate fields, so their order
 * does not matter, while injectMembers only throws.
 */
package com.obnenor.colorbook.art.ui;

import com.obnenor.advertizer.Advertizer;

import app.bucket.BucketManager;

import dagger.MembersInjector;

public final class ArtworkSceneFragmentMembersInjector implements MembersInjector<ArtworkSceneFragment> {

    @Override
    public void injectMembers(ArtworkSceneFragment instance) {
        // Only the static inject methods are supported.
        throw new UnsupportedOperationException();
    }

    public static void injectPresenter(ArtworkSceneFragment instance, ArtworkPresenter presenter) {
        instance.presenter = presenter;
    }

    /**
     * Stores a BucketManager in the field named bucketToolRepository.
     */
    public static void injectBucketToolRepository(ArtworkSceneFragment instance, BucketManager bucketToolRepository) {
        instance.bucketToolRepository = bucketToolRepository;
    }

    public static void injectAdvertizer(ArtworkSceneFragment instance, Advertizer advertizer) {
        instance.advertizer = advertizer;
    }
}
