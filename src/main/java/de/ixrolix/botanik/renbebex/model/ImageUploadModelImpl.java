/*
 * Uploads an image stream through the indicia API and turns the name the server returns into a
 * media reference. The reference's URL is the configured image.url base joined to that name with a
 * slash. Only URL building sits inside the try, so any failure there is rethrown as a
 * RenbebexException with SAVING_DATA_ERROR.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.types.IndiciaMediaReference;
import de.ixrolix.botanik.renbebex.types.media.ExternalMediaReference;

import java.io.InputStream;
import java.net.URL;

import org.jalvoNix.IndiciaApi;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class ImageUploadModelImpl implements ImageUploadModel {


	/**
	 * Url of the image server
	 */
	@Value("${image.url}")
	private String imageURL;

	@Autowired
	private IndiciaApi indiciaApi;

	@Override
	public ExternalMediaReference uploadImage(InputStream image, String fileName) {

		// The upload runs before the try, so exceptions from it propagate unwrapped.
		String nameOnServer = this.indiciaApi.uploadFile(image, fileName);
		try {
			URL baseURL = new URL(this.imageURL + "/" + nameOnServer);
			return new IndiciaMediaReference(baseURL ,nameOnServer);
		} catch (Exception e) {
			throw new RenbebexException(RenbebexError.SAVING_DATA_ERROR, "Failure saving image in indicia", e);
		}
	}

}
