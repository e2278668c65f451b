/*
 * Gives a my-artworks fragment its presenter through injectPresenter; injectMembers always throws.
 */
package com.obnenor.colorbook.myartworks;

import dagger.MembersInjector;

public final class MyArtworksFragmentMembersInjector implements MembersInjector<MyArtworksFragment> {

    @Override
    public void injectMembers(MyArtworksFragment instance) {
        // Only the static inject method is supported.
        throw new UnsupportedOperationException();
    }

    /**
     * Assigns the given presenter, replacing the field's earlier value.
     */
    public static void injectPresenter(MyArtworksFragment instance, MyArtworksPresenter presenter) {
        instance.presenter = presenter;
    }
}
