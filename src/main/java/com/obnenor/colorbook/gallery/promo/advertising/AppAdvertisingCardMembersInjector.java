/*
 * Sets an app advertising card fragment's presenter through the static injectPresenter;
 * injectMembers always throws, so it is never a path for setting the field.
 */
package com.obnenor.colorbook.gallery.promo.advertising;

import dagger.MembersInjector;
import com.obnenor.colorbook.common.ui.BasePresenter;
import com.obnenor.colorbook.common.ui.BaseView;

public final class AppAdvertisingCardMembersInjector implements MembersInjector<AppAdvertisingCardFragment> {

    @Override
    public void injectMembers(AppAdvertisingCardFragment instance) {
        // Only the static inject method is supported.
        throw new UnsupportedOperationException();
    }

    /**
     * Accepts any BasePresenter<BaseView> and replaces the field's earlier value.
     */
    public static void injectPresenter(AppAdvertisingCardFragment instance, BasePresenter<BaseView> presenter) {
        instance.presenter = presenter;
    }
}
