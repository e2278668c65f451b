/*
 * Gives a bottom bar fragment its presenter through a static method; injectMembers always throws.
 */
package com.obnenor.colorbook.common.ui;

import dagger.MembersInjector;

public final class BottomBarFragmentMembersInjector implements MembersInjector<BottomBarFragment> {

    @Override
    public void injectMembers(BottomBarFragment instance) {
        // Only the static inject method is supported.
        throw new UnsupportedOperationException();
    }

    public static void injectPresenter(BottomBarFragment instance, BottomBarPresenter presenter) {
        // Writes the field directly, so it must be visible within this package.
        instance.presenter = presenter;
    }
}
