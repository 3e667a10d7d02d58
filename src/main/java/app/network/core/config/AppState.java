package app.network.core.config;

import app.network.model.UserInfo;
import app.screens.AdNetwork;

import com.syrorex.webapp.activity.WebActivity;

import org.json.JSONObject;

/**
 * The app's state at run time: the main screen, the signed-in user and the server's answers.
 */
public class AppState {
    public static final AppState instance = new AppState();

    public WebActivity activity;
    public AdNetwork adNetwork;
    public UserInfo userInfo;
    public String deviceToken;
    /** The init config from the server; its "main_home" gives the home URL. */
    public JSONObject mainViewJsonConfig;
    public JSONObject countInfo;
}
