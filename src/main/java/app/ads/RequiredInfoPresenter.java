/*
 * Holds, for a required-information activity, its presentation actions, image source, device
 * parameter collector, params holder, UI config and required-info list, each in a final public
 * field set once by the constructor.
 */
package app.ads;

import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity;

import java.util.List;

public final class RequiredInfoPresenter {
    public final presentation.PresentationActions environment;
    public final app.assets.ImageSource consentRef;
    public final device.DeviceParameterCollector adRef;
    public final device.ParamsProviderHolder sessionRef;
    public final app.config.UiComponentsConfig configRef;
    public final List<app.config.RequiredInfo> listeners;

    public RequiredInfoPresenter(DraraTixRequiredInformationActivity draraTixRequiredInformationActivity, presentation.PresentationActions presentationActions, app.assets.ImageSource hyprConsentWebChromeClient, device.DeviceParameterCollector deviceParameterCollector, device.ParamsProviderHolder networkManager, app.config.UiComponentsConfig uiComponentsConfig, List<? extends app.config.RequiredInfo> list) {
        this.environment = presentationActions;
        this.consentRef = hyprConsentWebChromeClient;
        this.adRef = deviceParameterCollector;
        this.sessionRef = networkManager;
        this.configRef = uiComponentsConfig;
        // Same reference as the list passed in, under a narrower static type; when built by
        // RequiredInfoFactory it is the factory's list too.
        this.listeners = (List<app.config.RequiredInfo>) list;
    }
}
