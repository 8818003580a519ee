/*
 * Adds three image URLs, one per resolution, to the title, storage reference and owning type
 * inherited from Medium. Each URL starts null and is set on its own, so any subset of them may be
 * present.
 */
package de.ixrolix.botanik.renbebex.types.media;

import java.net.URL;

/**
 * Uploaded image, available in three resolutions.
 *
 * @param <T> type of the owning entity
 */
public class AttachedImage<T> extends Medium<T>
{
    private URL highResURL;
    private URL midResURL;
    private URL thumbnailURL;


    public URL getHighResURL()
    {
        return highResURL;
    }


    public void setHighResURL(final URL highResURL)
    {
        this.highResURL = highResURL;
    }


    public URL getMidResURL()
    {
        return midResURL;
    }


    public void setMidResURL(final URL midResURL)
    {
        this.midResURL = midResURL;
    }


    public URL getThumbnailURL()
    {
        return thumbnailURL;
    }


    public void setThumbnailURL(final URL thumbnailURL)
    {
        this.thumbnailURL = thumbnailURL;
    }
}
