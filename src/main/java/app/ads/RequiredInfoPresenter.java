package app.ads;

import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity;

import java.util.List;

/**
 * Holds the same six dependencies RequiredInfoFactory passes in, unchanged.
 */
public final class RequiredInfoPresenter {
    public final v.a_2 environment;
    public final x.r_2 consentRef;
    public final m.a_2 adRef;
    public final m.c_2 sessionRef;
    public final e.q_2 configRef;
    public final List<e.n_2> listeners;

    /**
     * The activity argument is not kept. The list is stored by reference through an unchecked cast
     * from its wildcard type.
     */
    public RequiredInfoPresenter(DraraTixRequiredInformationActivity draraTixRequiredInformationActivity, v.a_2 presentationActions, x.r_2 hyprConsentWebChromeClient, m.a_2 deviceParameterCollector, m.c_2 networkManager, e.q_2 uiComponentsConfig, List<? extends e.n_2> list) {
        this.environment = presentationActions;
        this.consentRef = hyprConsentWebChromeClient;
        this.adRef = deviceParameterCollector;
        this.sessionRef = networkManager;
        this.configRef = uiComponentsConfig;
        this.listeners = (List<e.n_2>) list;
    }
}
