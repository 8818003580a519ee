package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.IndiciaMediaReference;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.media.AttachedImage;
import de.ixrolix.botanik.renbebex.types.media.ExternalMediaReference;
import de.ixrolix.botanik.renbebex.types.media.MediaEnabledType;
import de.ixrolix.botanik.renbebex.types.media.Medium;
import de.ixrolix.botanik.renbebex.types.media.NotUploadedMedium;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.jalvoNix.Filter;
import org.jalvoNix.IndiciaApi;
import org.jalvoNix.filter.OccurrenceMediumFields;
import org.jalvoNix.filter.SampleMediumFields;
import org.jalvoNix.filter.SurveyMediumFields;
import org.jalvoNix.types.MediumType;
import org.jalvoNix.types.OccurrenceMedium;
import org.jalvoNix.types.SampleMedium;
import org.jalvoNix.types.SurveyMedium;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.util.UriUtils;

/**
 * Loads, uploads and deletes media of media-enabled entities through the indicia API.
 */
public class MediaModelImpl implements Serializable {

	private static final Logger LOGGER = Logger
			.getLogger(MediaModelImpl.class);

	@Autowired
	private IndiciaApi indiciaApi;

	/**
	 * Url of the image server
	 */
	@Value("${image.url}")
	private String imageURL;

	@Autowired
	private ImageUploadModel imageUploadModel;

	/**
	 * The medium is left unchanged; a new AttachedImage carries its title and the server
	 * reference.
	 */
	public <T extends MediaEnabledType<?>> AttachedImage<T> saveImage(NotUploadedMedium<T> medium) {
		
		ExternalMediaReference ref = this.imageUploadModel.uploadImage(new ByteArrayInputStream(medium.getImage()),
				medium.getFileName());
		AttachedImage<T> attachedImage = new AttachedImage<>();
		attachedImage.setTitle(medium.getTitle());
		attachedImage.setMediaReference(ref);
		return attachedImage;
	}

	/**
	 * Loads media for the given object
	 * 
	 * @param type
	 *            media enabled type, can be Sample, Occurrence or Survey
	 */
	@SuppressWarnings("unchecked")
	public <T extends MediaEnabledType<?>> void loadMedia(T type) {

		// Only Sample, Occurrence and Survey pass, which ensures that one of the branches below
		// sets indiciaMedia before the loop uses it.
		Validate.isTrue(
				((type instanceof Sample) || (type instanceof Occurrence) || (type instanceof Survey)),
				"Attaching media is only supported for Sample and Occurrence", type.getClass());

		List<? extends MediumType> indiciaMedia = null;

		if (type instanceof Sample) {
			Filter<SampleMediumFields> filter = new Filter<>();
			filter.add(SampleMediumFields.sample_id, type.getId());
			indiciaMedia = this.indiciaApi.findSampleMedia(filter);
		} else if (type instanceof Occurrence) {
			Filter<OccurrenceMediumFields> filter = new Filter<>();
			filter.add(OccurrenceMediumFields.occurrence_id, type.getId());
			indiciaMedia = this.indiciaApi.findOccurrenceMedia(filter);
		} else if (type instanceof Survey) {
			Filter<SurveyMediumFields> filter = new Filter<>();
			filter.add(SurveyMediumFields.survey_id, type.getId());
			indiciaMedia = this.indiciaApi.findSurveyMedia(filter);
		}

		for (MediumType indiciaMedium : indiciaMedia) {

			Medium medium = this.map2Medium(indiciaMedium);
			// map2Medium returns null for any type other than Image:Local; such media are skipped,
			// not added.
			if (medium != null) {
				medium.setEntityType(type.getClass());
				((Collection<Medium>) type.getMedia()).add(medium);
			}
		}

	}

	/**
	 * Uploads all new medium for the given entity
	 * 
	 * @param entity
	 *            to add image to
	 */
	@SuppressWarnings("unchecked")
	public <E extends MediaEnabledType<?>> void uploadMedia(MediaEnabledType<E> entity) {

		// Only new media are uploaded, already uploaded ones are left as they are

		Collection<NotUploadedMedium<E>> newEntityMedia = entity.getMedia().stream().filter(medium -> medium instanceof NotUploadedMedium)
				.map(medium -> (NotUploadedMedium<E>) medium).collect(Collectors.toList());

		// The media to upload were first copied into their own list, so the entity's collection
		// can be changed inside this loop without a ConcurrentModificationException.
		for (NotUploadedMedium<E> mediumToUpload : newEntityMedia) {
			// Uploads run one by one; if one throws, earlier media are already replaced by
			// AttachedImages and later ones stay NotUploadedMedium.
			AttachedImage<E> uploadedMedium = this.saveImage(mediumToUpload);
			((Collection<Medium>) entity.getMedia()).add(uploadedMedium);
			((Collection<Medium>) entity.getMedia()).remove(mediumToUpload);
		}
	}

	/**
	 * Deletes all medium from indicia which has been removed from the medium
	 * collection
	 * 
	 * @param entity
	 * @param oldEntity
	 */
	@SuppressWarnings("unchecked")
	public <E extends MediaEnabledType<?>> void deleteMedia(MediaEnabledType<E> entity,
			MediaEnabledType<E> oldEntity) {
		// Gather all ids which are not included in the new object
		Set<Integer> entityMediaIdsToDelete = new HashSet<>();

		// Ids in the old entity but not in the new one remain, e.g. old {1, 2, 3} and new {2, 4}
		// leave {1, 3} to delete.
		oldEntity.getMedia().forEach(medium -> entityMediaIdsToDelete
				.add(medium.getId()));
		entity.getMedia().forEach(medium -> entityMediaIdsToDelete
				.remove(medium.getId()));

		// Delete the medium objects in indicia, as media of the entity's type
		entityMediaIdsToDelete.forEach(mediumId -> {
			MediumType medium = entity instanceof Occurrence ? new OccurrenceMedium()
					: entity instanceof Survey ? new SurveyMedium() : new SampleMedium();
			medium.setId(mediumId);
			this.indiciaApi.delete(medium);
		});

	}

	/**
	 * Maps from the indicia medium to a flora db medium
	 * 
	 * @param indiciaMedium
	 *            medium object
	 * @return flora db medium
	 */
	private Medium map2Medium(MediumType indiciaMedium) {

		String mediaType = indiciaMedium.getMediaType().getTypeDescription();
		Medium medium;

		// StringUtils.equals is null-safe, so a null type description is also logged and skipped.
		if (!StringUtils.equals(mediaType,"Image:Local")) {
			LOGGER.warn("Only Image:Local is a supported media type, but type is: " + mediaType);
			return null;
		}

		AttachedImage image = new AttachedImage<>();
		MappingHelper.setRenbeBexBaseData(image, indiciaMedium);
		medium = image;

		medium.setTitle(indiciaMedium.getCaption());

		try {
			// The path is encoded as a URL path once and reused for all three URLs, e.g. "a
			// b.jpg" gives a%20b.jpg, med-a%20b.jpg and thumb-a%20b.jpg under image.url; the
			// reference keeps the stored path, which a save writes back.
			String path = UriUtils.encodePath(indiciaMedium.getPath(), "UTF-8");
			image.setHighResURL(new URL(this.imageURL + "/" + path));
			image.setMidResURL(new URL(this.imageURL + "/" + "med-" + path));
			image.setThumbnailURL(new URL(this.imageURL + "/" + "thumb-" + path));
			IndiciaMediaReference mediaReference = new IndiciaMediaReference(new URL(this.imageURL),
					indiciaMedium.getPath());
			image.setMediaReference(mediaReference);
		} catch (MalformedURLException e) {
			LOGGER.error("Failure creating URLs", e);
		}

		return medium;

	}
}
