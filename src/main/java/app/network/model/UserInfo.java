/*
 * The user's two ids; WebActivity fills them from preferences, with GUEST as the default string
 * id.
 */
package app.network.model;

public class UserInfo {
    public String userDbId;
    public String userStringId;
}
