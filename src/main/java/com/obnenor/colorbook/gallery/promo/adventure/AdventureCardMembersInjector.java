/*
 * Sets an adventure card fragment's presenter, typed as a base presenter of a base view, through
 * injectPresenter; injectMembers always throws.
 */
package com.obnenor.colorbook.gallery.promo.adventure;

import dagger.MembersInjector;
import com.obnenor.colorbook.common.ui.BasePresenter;
import com.obnenor.colorbook.common.ui.BaseView;

public final class AdventureCardMembersInjector implements MembersInjector<AdventureCardFragment> {

    @Override
    public void injectMembers(AdventureCardFragment instance) {
        // Only the static inject method is supported.
        throw new UnsupportedOperationException();
    }

    /**
     * Any BasePresenter<BaseView> fits; the given instance replaces an earlier one.
     */
    public static void injectPresenter(AdventureCardFragment instance, BasePresenter<BaseView> presenter) {
        instance.presenter = presenter;
    }
}
