package com.obnenor.colorbook.common.ui;

import javax.inject.Provider;

/**
 * Builds the plain BasePresenter that the card fragments and the simple prompt use.
 */
public final class BasePresenterFactory implements Provider<BasePresenter<BaseView>> {

    public static BasePresenter<BaseView> create() {
        return new BasePresenter<>();
    }

    @Override
    public BasePresenter<BaseView> get() {
        // Only the static factory method is supported.
        throw new UnsupportedOperationException();
    }
}
