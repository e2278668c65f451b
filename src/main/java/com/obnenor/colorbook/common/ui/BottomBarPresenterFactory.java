/*
 * create builds the presenter with no arguments; the Provider get always throws.
 */
package com.obnenor.colorbook.common.ui;

import javax.inject.Provider;

public final class BottomBarPresenterFactory implements Provider<BottomBarPresenter> {

    public static BottomBarPresenter create() {
        // Returns a new presenter on every call, not a shared one.
        return new BottomBarPresenter();
    }

    @Override
    public BottomBarPresenter get() {
        // Only the static factory method is supported.
        throw new UnsupportedOperationException();
    }
}
