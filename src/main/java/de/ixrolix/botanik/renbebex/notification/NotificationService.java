package de.ixrolix.botanik.renbebex.notification;

import de.ixrolix.botanik.renbebex.security.usertoken.UserToken;
import de.ixrolix.botanik.renbebex.types.User;
import de.ixrolix.botanik.renbebex.types.notificaiton.EmailNotification;

import java.io.Serializable;
import java.util.concurrent.Future;

/**
 * Used to send notification to users.
 * 
 */
public interface NotificationService extends Serializable {

    /**
     * Sends a notification about a new token for an existing user.
     * @return
     */
    Future<MessageStatus> newToken(UserToken activateUserToken);

    /**
     * Returns nothing, so unlike newToken the caller cannot wait for or inspect the outcome.
     */
    void newUpload(String receiver, String tempDir, User user);

    void sendEmail(EmailNotification notification);

}
