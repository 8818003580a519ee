package de.ixrolix.botanik.renbebex.notification;

import de.ixrolix.botanik.renbebex.security.usertoken.UserToken;

/**
 * Notification that sends a user token (account activation or password reset) to its owner.
 */
public class UserTokenNotificationJob implements NotificationJob {

    private final UserToken userToken;
    private final String url;

    /**
     * @param url prefix of the link; the token hash is appended to it.
     */
    public UserTokenNotificationJob(UserToken userToken, String url) {
        this.userToken = userToken;
        this.url = url;
    }

    public UserToken getUserToken() {
        return userToken;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The hash is left out, so the secret link does not end up in log files.
     */
    @Override
    public String toString() {
        return "UserTokenNotificationJob [email=" + userToken.getEmail() + ", type=" + userToken.getType() + "]";
    }
}
