/*
 * Two static strings, appId and prefix, shared across the whole process.
 */
package app.sdk.config.global;

public class AppIdentity {
    public static String appId;
    public static String prefix;
}
