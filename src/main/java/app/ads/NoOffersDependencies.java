package app.ads;

import com.draratix.android.sdk.activity.DraraTixNoOffersActivity;

public final class NoOffersDependencies {
    public final v.a_2 environment;
    public final e.q_2 session;

    /**
     * The activity argument is accepted but not stored.
     */
    public NoOffersDependencies(DraraTixNoOffersActivity draraTixNoOffersActivity, v.a_2 presentationActions, e.q_2 config) {
        this.environment = presentationActions;
        this.session = config;
    }
}
