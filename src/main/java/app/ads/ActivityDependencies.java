/*
 * Holds the presentation actions and UI components config given to it as an
 * ActivityDependenciesProvider; both final fields are set once and exposed directly.
 */
package app.ads;


public final class ActivityDependencies implements ActivityDependenciesProvider {
    public final presentation.PresentationActions environment;
    public final app.config.UiComponentsConfig session;

    public ActivityDependencies(presentation.PresentationActions presentationActions, app.config.UiComponentsConfig config) {
        this.environment = presentationActions;
        this.session = config;
    }
}
