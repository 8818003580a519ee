package de.ixrolix.botanik.renbebex.types.media;

/**
 * Medium added by a user and not yet uploaded to the media server.
 *
 * @param <T> type of the owning entity
 */
public class NotUploadedMedium<T> extends Medium<T>
{
    private final byte[] image;
    private final String fileName;


    public NotUploadedMedium(final String title, final String fileName, final byte[] image)
    {
        setTitle(title);
        this.fileName = fileName;
        this.image = image;
    }


    public byte[] getImage()
    {
        return image;
    }


    public String getFileName()
    {
        return fileName;
    }
}
