package de.ixrolix.botanik.renbebex.types.media;

import java.util.List;

/**
 * Entity that can have media attached.
 *
 * @param <E> the entity type itself
 */
public interface MediaEnabledType<E>
{
    int getId();


    /**
     * The live list of media. Declared with the raw {@link Medium} so callers can treat the media
     * of any entity alike.
     */
    @SuppressWarnings("rawtypes")
    List<? extends Medium> getMedia();
}
