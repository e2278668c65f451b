package app.ads;

import app.ads.u_2;

/**
 * environment holds the presentation actions and session holds the config, both as passed.
 */
public final class ActivityDependencies implements u_2 {
    public final v.a_2 environment;
    public final e.q_2 session;

    public ActivityDependencies(v.a_2 presentationActions, e.q_2 config) {
        this.environment = presentationActions;
        this.session = config;
    }
}
