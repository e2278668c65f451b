/*
 * Builds a TweakPresenter from the ad service and tweak preferences. The static create makes a new
 * one per call, while get() always throws UnsupportedOperationException.
 */
package com.obnenor.colorbook.tweak;

import com.obnenor.advertizer.Advertizer;

import javax.inject.Provider;

public final class TweakPresenterFactory implements Provider<TweakPresenter> {

    public static TweakPresenter create(Advertizer advertizer, TweakPreferences tweakPreferences) {
        return new TweakPresenter(advertizer, tweakPreferences);
    }

    @Override
    public TweakPresenter get() {
        // Only the static factory method is supported.
        throw new UnsupportedOperationException();
    }
}
