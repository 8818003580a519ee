/*
 * Plain holder of what an import notification needs: the receiver, the upload directory and the
 * uploading user, each set through its setter and null until then.
 */
package de.ixrolix.botanik.renbebex.notification;

import de.ixrolix.botanik.renbebex.types.User;

/**
 * Notification that tells the receiver about an import file uploaded by a user.
 */
public class ImportNotificationJob implements NotificationJob {

    private String directory;
    private String receiver;
    private User user;

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Each field is joined by string concatenation, so a field that was never set appears as
        // "null".
        return "ImportNotificationJob [receiver=" + receiver + ", directory=" + directory + ", user=" + user + "]";
    }
}
