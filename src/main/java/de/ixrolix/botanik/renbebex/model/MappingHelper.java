/*
 * Copies id and audit fields between renbebex BaseType objects and indicia IndiciaType objects in
 * both directions, and maps DataShareOption to indicia's SharingOption. setIndiciaBaseData fills
 * an indicia object before it is saved. setRenbeBexBaseData fills a renbebex object from a loaded
 * one.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.BaseType;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.User;

import org.jalvoNix.SharingOption;
import org.jalvoNix.types.IndiciaType;

/**
 * Static conversions between renbebex BaseType and indicia IndiciaType; not instantiable.
 */
public class MappingHelper {

	private MappingHelper() {
	}

	/**
	 * Sets the basic indicia Data
	 * 
	 * @param indiciaType
	 * @param baseType
	 */
	public static void setIndiciaBaseData(IndiciaType indiciaType,
			BaseType baseType) {

		// An id of 0 is skipped, so the indicia object keeps whatever id it already had.
		if (baseType.getId() != 0) {
			indiciaType.setId(baseType.getId());
		}
		// A null creator or modifier leaves that audit id untouched; otherwise only the user's id
		// is copied.
		if (baseType.getCreatedBy() != null) {
			indiciaType.setCreatedBy(baseType.getCreatedBy().getId());
		}
		if (baseType.getModifiedBy() != null) {
			indiciaType.setUpdatedBy(baseType.getModifiedBy().getId());
		}
	}

	/**
	 * Sets base data on renbebex baseType
	 * 
	 * @param baseType
	 * @param indiciaType
	 */
	public static void setRenbeBexBaseData(BaseType baseType,
			IndiciaType indiciaType) {

		// The inbound copy is unconditional: each audit id is cast to int and wrapped in a new
		// User that carries only that id, so an id of 0 still yields a User.
		baseType.setId(indiciaType.getId());
		baseType.setCreatedBy(new User((int) indiciaType.getCreatedById()));
		baseType.setModifiedBy(new User((int) indiciaType.getUpdatedById()));
		baseType.setCreationDate(indiciaType.getCreatedOn());
		baseType.setModificationDate(indiciaType.getUpdatedOn());
	}

	public static SharingOption map2SharingOption(
			DataShareOption dataShareOption) {

		switch (dataShareOption) {
			case REPORTING:
				return SharingOption.REPORTING;
			case PEER_REVIEW:
				return SharingOption.PEER_REVIEW;
			case VERIFICATION:
				return SharingOption.VERIFICATION;
			case DATA_FLOW:
				return SharingOption.DATA_FLOW;
			case MODERATION:
				return SharingOption.MODERATION;
			case NONE:
				// NONE yields null, so callers must accept a null option. A null argument makes
				// the switch throw NullPointerException.
				return null;
			default:
				throw new AssertionError();
		}
	}

}
