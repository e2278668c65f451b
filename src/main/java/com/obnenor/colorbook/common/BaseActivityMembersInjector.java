/*
 * Sets the router and shaker fields of a BaseActivity, one static method each, by plain assignment
 * with no null check. The two calls are independent, and injectMembers only throws.
 */
package com.obnenor.colorbook.common;

import app.share.MainRouter;

import com.obnenor.colorbook.tweak.ShakeListener;

import dagger.MembersInjector;

public final class BaseActivityMembersInjector implements MembersInjector<BaseActivity> {

    @Override
    public void injectMembers(BaseActivity instance) {
        // Only the static inject methods are supported.
        throw new UnsupportedOperationException();
    }

    public static void injectRouter(BaseActivity instance, MainRouter router) {
        instance.router = router;
    }

    public static void injectShaker(BaseActivity instance, ShakeListener shaker) {
        instance.shaker = shaker;
    }
}
