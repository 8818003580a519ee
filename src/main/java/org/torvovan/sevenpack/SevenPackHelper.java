/*
 * Turns a sevenpack Publication into a display label and into the flora Publication type, using
 * only the first author in both cases. getShortName builds the label, and map copies the first
 * author's names, year, title and cite id, logging any failure and rethrowing it as
 * IndiciaException.
 */
package org.torvovan.sevenpack;

import org.apache.log4j.Logger;
import org.jalvoNix.exception.IndiciaException;
import org.torvovan.sevenpack.types.Publication;

/**
 * helper class to map SevenPack-classes into DAL-classes
 * 
 */
public class SevenPackHelper {

    private final static Logger LOGGER =
            Logger.getLogger(SevenPackHelper.class);

    public static String getShortName(Publication publication) {
        StringBuilder sb =
                new StringBuilder(publication.getAuthors().get(0).getSurname());
        sb.append(" ");
        // An empty author list or an empty first name throws here, and getShortName catches
        // nothing, so such exceptions reach the caller unchanged.
        sb.append(publication.getAuthors().get(0).getFirstName().substring(0, 1));
        sb.append(". (");
        sb.append(publication.getYear());
        sb.append(") ");
        // A title of 45 characters keeps only its first 30 after the prefix "Surname F. (year) ".
        // Shorter titles are appended whole.
        if (publication.getTitle().length() > 30) {
            sb.append(publication.getTitle().substring(0, 30));
        } else {
            sb.append(publication.getTitle());
        }
        return sb.toString();
    }

    /**
     * map sevenpack-publication to flora-publication
     */
    public static de.ixrolix.botanik.renbebex.types.Publication map(
            Publication publication) {
        // Catching Exception means an empty author list or a null field becomes an
        // IndiciaException, with the publication written into the log message.
        try {
            de.ixrolix.botanik.renbebex.types.Publication floraPublication =
                    new de.ixrolix.botanik.renbebex.types.Publication(publication.getAuthors().get(
                            0).getFirstName(), publication.getAuthors().get(0).getSurname(), publication.getYear(),
                            publication.getTitle(), publication.getCiteId());
            return floraPublication;
        } catch (Exception e) {
            LOGGER.error(new StringBuilder("Failure mapping publication: ").append(
                    publication).toString(), e);
            throw new IndiciaException("Failure mapping publication", e);
        }
    }

}
