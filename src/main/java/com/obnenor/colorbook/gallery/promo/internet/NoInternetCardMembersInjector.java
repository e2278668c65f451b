/*
 * Sets a no-internet card fragment's presenter, a base presenter of a base view, only via
 * injectPresenter, since injectMembers always throws.
 */
package com.obnenor.colorbook.gallery.promo.internet;

import dagger.MembersInjector;
import com.obnenor.colorbook.common.ui.BasePresenter;
import com.obnenor.colorbook.common.ui.BaseView;

public final class NoInternetCardMembersInjector implements MembersInjector<NoInternetCardFragment> {

    @Override
    public void injectMembers(NoInternetCardFragment instance) {
        // Only the static inject method is supported.
        throw new UnsupportedOperationException();
    }

    /**
     * The given presenter replaces whatever the field held before.
     */
    public static void injectPresenter(NoInternetCardFragment instance, BasePresenter<BaseView> presenter) {
        instance.presenter = presenter;
    }
}
