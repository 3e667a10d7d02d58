package app.network.core.config;

import java.util.UUID;

/**
 * The app's settings, read and written by every screen, listener and request.
 */
public class AppConfig {
    /** The API server; the start and the tests point it at the stand-in server. */
    public static String apiBaseUrl = "https://api.site.example";
    /** The device's id for the server, sent in every request's headers. */
    public static String uuid = UUID.randomUUID().toString();
    public static String packageName;
    public static String androidId;
    public static String launchUrl;
    public static String menu;
    public static boolean hasCustomLoading;
    public static boolean notificationEnabled = true;
    public static boolean toolbarDisabled;
    public static boolean toolbarOptionEnabled;

    public static String buildUrl(String path) {
        return apiBaseUrl + path;
    }
}
