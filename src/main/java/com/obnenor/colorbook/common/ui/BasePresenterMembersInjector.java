/*
 * Sets a presenter's router through a static method; the interface method refuses to inject.
 */
package com.obnenor.colorbook.common.ui;

import app.share.MainRouter;

import dagger.MembersInjector;

public final class BasePresenterMembersInjector implements MembersInjector<BasePresenter<?>> {

    /**
     * Always throws UnsupportedOperationException, leaving the router unset.
     */
    @Override
    public void injectMembers(BasePresenter<?> instance) {
        // Only the static inject method is supported.
        throw new UnsupportedOperationException();
    }

    public static void injectRouter(BasePresenter<?> instance, MainRouter router) {
        // Writes the field directly; a null router is stored as is.
        instance.router = router;
    }
}
