/*
 * Holds the presentation actions and UI config for the no-offers activity; both final fields are
 * set once in the constructor and read directly by other code.
 */
package app.ads;

import com.draratix.android.sdk.activity.DraraTixNoOffersActivity;

public final class NoOffersDependencies {
    public final presentation.PresentationActions environment;
    public final app.config.UiComponentsConfig session;

    public NoOffersDependencies(DraraTixNoOffersActivity draraTixNoOffersActivity, presentation.PresentationActions presentationActions, app.config.UiComponentsConfig config) {
        this.environment = presentationActions;
        this.session = config;
    }
}
