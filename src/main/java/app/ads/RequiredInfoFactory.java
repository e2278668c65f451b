/*
 * Captures the six inputs a required-information screen needs and, on each call to a, builds a new
 * RequiredInfoPresenter for the given activity from them. The factory keeps no other state, so one
 * instance can produce presenters for several activities, and all of them share the same objects
 * and the same list.
 */
package app.ads;

import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity;

import java.util.List;


public final class RequiredInfoFactory implements RequiredInfoFactoryProvider {
    public final presentation.PresentationActions environment;
    public final app.assets.ImageSource consentRef;
    public final device.DeviceParameterCollector adRef;
    public final device.ParamsProviderHolder sessionRef;
    public final app.config.UiComponentsConfig configRef;
    public final List<app.config.RequiredInfo> listeners;

    public RequiredInfoFactory(presentation.PresentationActions presentationActions, app.assets.ImageSource hyprConsentWebChromeClient, device.DeviceParameterCollector deviceParameterCollector, device.ParamsProviderHolder networkManager, app.config.UiComponentsConfig uiComponentsConfig, List<? extends app.config.RequiredInfo> list) {
        this.environment = presentationActions;
        this.consentRef = hyprConsentWebChromeClient;
        this.adRef = deviceParameterCollector;
        this.sessionRef = networkManager;
        this.configRef = uiComponentsConfig;
        // The cast changes only the static type; the caller's list is held by reference, so later
        // changes to it are seen here and by every presenter built from it.
        this.listeners = (List<app.config.RequiredInfo>) list;
    }

    @Override
    public RequiredInfoPresenter a(DraraTixRequiredInformationActivity draraTixRequiredInformationActivity) {
        // A fresh presenter per call, with the activity first and then the six stored values in
        // constructor order.
        return new RequiredInfoPresenter(draraTixRequiredInformationActivity, this.environment, this.consentRef, this.adRef, this.sessionRef, this.configRef, this.listeners);
    }
}
