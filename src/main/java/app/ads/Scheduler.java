/*
 * Declares delayed scheduling of a Callback and a no-argument cancel; implementations decide the
 * delay unit and the behaviour.
 */
package app.ads;

public interface Scheduler {
    void schedule(long delay, Callback callback);

    void cancel();
}
