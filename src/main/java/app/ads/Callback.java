/*
 * A no-argument action, handed to Scheduler.schedule to run after a delay.
 */
package app.ads;

public interface Callback {
    void run();
}
