/*
 * Writes TweakFragment's presenter field for dependency injection. Only the static method does
 * this, since injectMembers always throws.
 */
package com.obnenor.colorbook.tweak;

import dagger.MembersInjector;

public final class TweakFragmentMembersInjector implements MembersInjector<TweakFragment> {

    @Override
    public void injectMembers(TweakFragment instance) {
        // Only the static inject method is supported.
        throw new UnsupportedOperationException();
    }

    public static void injectPresenter(TweakFragment instance, TweakPresenter presenter) {
        // Overwrites any presenter already set, and null is not checked.
        instance.presenter = presenter;
    }
}
