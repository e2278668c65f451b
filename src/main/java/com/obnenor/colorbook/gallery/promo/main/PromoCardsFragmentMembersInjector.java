/*
 * Sets a promo cards fragment's presenter through injectPresenter; calling injectMembers instead
 * throws.
 */
package com.obnenor.colorbook.gallery.promo.main;

import dagger.MembersInjector;

public final class PromoCardsFragmentMembersInjector implements MembersInjector<PromoCardsFragment> {

    @Override
    public void injectMembers(PromoCardsFragment instance) {
        // Only the static inject method is supported.
        throw new UnsupportedOperationException();
    }

    /**
     * Assigns the given presenter, replacing any presenter the field held before.
     */
    public static void injectPresenter(PromoCardsFragment instance, PromoCardsPresenter presenter) {
        instance.presenter = presenter;
    }
}
