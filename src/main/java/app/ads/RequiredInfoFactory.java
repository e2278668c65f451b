package app.ads;

import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity;

import java.util.List;

import app.ads.v_2;

/**
 * Captures the presenter's dependencies up front, so only the activity is needed later.
 */
public final class RequiredInfoFactory implements v_2 {
    public final v.a_2 environment;
    public final x.r_2 consentRef;
    public final m.a_2 adRef;
    public final m.c_2 sessionRef;
    public final e.q_2 configRef;
    public final List<e.n_2> listeners;

    public RequiredInfoFactory(v.a_2 presentationActions, x.r_2 hyprConsentWebChromeClient, m.a_2 deviceParameterCollector, m.c_2 networkManager, e.q_2 uiComponentsConfig, List<? extends e.n_2> list) {
        this.environment = presentationActions;
        this.consentRef = hyprConsentWebChromeClient;
        this.adRef = deviceParameterCollector;
        this.sessionRef = networkManager;
        this.configRef = uiComponentsConfig;
        // Unchecked cast from a wildcard list. The caller's list is stored by reference, not
        // copied.
        this.listeners = (List<e.n_2>) list;
    }

    @Override
    public RequiredInfoPresenter a(DraraTixRequiredInformationActivity draraTixRequiredInformationActivity) {
        // Each call makes a new presenter for the given activity. Every presenter shares the same
        // six references held here.
        return new RequiredInfoPresenter(draraTixRequiredInformationActivity, this.environment, this.consentRef, this.adRef, this.sessionRef, this.configRef, this.listeners);
    }
}
