/*
 * Reacts to saves of shopping carts and clearing header lists by passing carts to the export
 * creator. saveOrUpdate decides for each entity type whether an export is due, and getTypes
 * reports the two types this listener handles. delete and importFinished do nothing. The export
 * creator is injected by Spring and must be set before saveOrUpdate runs.
 */
package de.ixrolix.botanik.renbebex.trigger;

import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.export.ExportCreator;
import de.ixrolix.botanik.renbebex.types.BaseType;
import de.ixrolix.botanik.renbebex.types.ClearingHeader;
import de.ixrolix.botanik.renbebex.types.ClearingHeaderList;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartHeader;
import de.ixrolix.botanik.renbebex.types.Survey;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ExportTriggerListener implements TriggerListener {

	/**
	 * Fixed in the constructor and returned as an unmodifiable view, so callers of getTypes cannot
	 * change which types this listener handles.
	 */
	private final Collection<Class<? extends BaseType>> supportedTypes;

	@Autowired
	private ExportCreator exportCreator;

	final private static Logger LOGGER = LoggerFactory.getLogger(ExportTriggerListener.class);

	public ExportTriggerListener() {
		final Collection<Class<? extends BaseType>> listenerTypes = new HashSet<>();
		listenerTypes.add(ShoppingCart.class);
		listenerTypes.add(ClearingHeaderList.class);
		this.supportedTypes = Collections.unmodifiableCollection(listenerTypes);
	}

	@Override
	public void saveOrUpdate(BaseType entity) {
		if (entity instanceof ShoppingCart) {
			final ShoppingCart shoppingCart = (ShoppingCart) entity;

			// Only carts in REQUESTING status are exported; saves in any other status do nothing.
			if (shoppingCart.getStatus() == ShoppingCart.Status.REQUESTING) {
				LOGGER.info("Calling ExportCreator to export shoppingCart {}", shoppingCart.getUuid());
				exportCreator.exportFiles(shoppingCart);
			}
		} else if (entity instanceof ClearingHeaderList) {
			final ClearingHeaderList clearingHeaderList = (ClearingHeaderList) entity;
			// Both sort flags must be set before the first entry is read. Any other ordering is
			// rejected with a validation error, and nothing is exported.
			if (!clearingHeaderList.isSortedForAcceptedRejected() || !clearingHeaderList.isSortedForShoppingCart()) {
				throw new RenbebexException(RenbebexError.VALIDATION_ERROR,
						"ExportTriggerListener, Sorting of ClearingHeaderList not supported");
			}
			// Only the first entry decides the outcome, and get(0) is called without a size check,
			// so the list must hold at least one entry. If the first entry is not ACCEPTED,
			// nothing is exported.
			if (clearingHeaderList.getList().get(0).getStatus() == ClearingHeader.Status.ACCEPTED) {
				final ShoppingCartHeader shoppingCartHeader = clearingHeaderList.getList().get(0).getCart();
				// A cart reached through an accepted clearing header is also exported when it is
				// already PUBLISHED, unlike a cart saved directly.
				if (shoppingCartHeader.getStatus() == ShoppingCart.Status.REQUESTING
						|| shoppingCartHeader.getStatus() == ShoppingCart.Status.PUBLISHED) {
					LOGGER.info("Calling ExportCreator to export shoppingCart {}", shoppingCartHeader.getUuid());
					exportCreator.exportFiles(shoppingCartHeader);
				}

			}
		}
	}

	/**
	 * Deletions trigger no export.
	 */
	@Override
	public void delete(final BaseType entity) {

	}

	@Override
	public Collection<Class<? extends BaseType>> getTypes() {
		return this.supportedTypes;
	}

	@Override
	public void importFinished(final Survey importedSurvey) {
	}
}
