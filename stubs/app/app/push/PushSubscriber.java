/*
 * Stand-in for the push service's SDK, which can't be had here: it only keeps whether push
 * messages are turned off.
 */
package app.push;

public class PushSubscriber {
    public static boolean pushDisabled;

    public static void setPushDisabled(boolean disabled) {
        pushDisabled = disabled;
    }
}
