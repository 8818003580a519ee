/*
 * Uploads an image stream under a file name and returns its external media reference.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.media.ExternalMediaReference;

import java.io.InputStream;

public interface ImageUploadModel {

    public ExternalMediaReference uploadImage(InputStream image, String fileName);
}
