/*
 * Hourly, starting one hour after startup, applies a waiting period of waitingTimeDays. Requesting
 * carts last modified before the period are published. Open clearings older than the period are
 * set to ACCEPTED for RESTRICTED surveys or REJECTED for EMBARGO surveys. Clearings are grouped by
 * cart and availability, the first clearing's creation date decides for the group, and updated
 * groups go to TriggerManager.update. One value of now serves all checks in a run, and a failed
 * lookup skips only its own part.
 */
package de.ixrolix.botanik.renbebex.trigger;

import de.ixrolix.botanik.renbebex.model.CartModel;
import de.ixrolix.botanik.renbebex.types.Clearing;
import de.ixrolix.botanik.renbebex.types.ClearingHeader;
import de.ixrolix.botanik.renbebex.types.ClearingHeaderList;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartHeader;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;

public class WaitingTimeScheduler {

	private static final Logger LOGGER = Logger.getLogger(WaitingTimeScheduler.class);

	@Autowired
	private CartModel cartModel;

	@Autowired
	private TriggerManager triggerManager;

	/**
	 * Set only through its setter; at 0 the due date equals the reference date, so anything dated
	 * before now counts as due.
	 */
	private int waitingTimeDays;
	/**
	 * Replaced at the start of each processEveryHour; setNow only matters when the check methods
	 * are called directly.
	 */
	private LocalDateTime now;

	@Scheduled(fixedDelay = 3600000, initialDelay = 3600000)
	public void processEveryHour() {
		LOGGER.info("WaitingTimeScheduler starts");

		now = LocalDateTime.now();

		List<ShoppingCartHeader> shoppingCartsHeaders = null;
		try {
			shoppingCartsHeaders = cartModel.findCartHeaders(null, ShoppingCart.Status.REQUESTING);
		} catch (Exception e) {
			LOGGER.error("WaitingTimeScheduler could not find ShoppingCartHeaders", e);
		}

		if (shoppingCartsHeaders != null) {
			processShoppingCartHeaders(shoppingCartsHeaders);
		}

		List<Clearing> clearings = null;
		try {
			clearings = cartModel.findClearings(null, null, ClearingHeader.Status.OPEN);
		} catch (Exception e) {
			LOGGER.error("WaitingTimeScheduler could not find Clearings", e);
		}

		if (clearings != null) {

			// The carts are collected once and reused for both availability passes.
			Set<ShoppingCartHeader> shoppingCarts = findShoppingCarts(clearings);

			processClearings(clearings, shoppingCarts, SurveyHeader.Availability.RESTRICTED, ClearingHeader.Status.ACCEPTED);

			processClearings(clearings, shoppingCarts, SurveyHeader.Availability.EMBARGO, ClearingHeader.Status.REJECTED);
		}
	}


	protected void processClearings(List<Clearing> clearings, Set<ShoppingCartHeader> shoppingCarts, SurveyHeader.Availability availability,
			ClearingHeader.Status status) {

		Collection<ArrayList<ClearingHeader>> clearingsSortedForShoppingCartsRegime =
				sortClearings(clearings, shoppingCarts, availability);

		for (ArrayList<ClearingHeader> clearingList : clearingsSortedForShoppingCartsRegime) {
			try {
				checkWaitingTimeAndUpdate(clearingList, status);
			} catch (Exception e) {
				// get(0) cannot fail here because sortClearings returns only non-empty groups.
				LOGGER.error(
						"Clearings of ShoppingCart " + clearingList.get(0).getCart() + " could not be processed",
						e);
			}
		}
	}

	protected Collection<ArrayList<ClearingHeader>> sortClearings(List<Clearing> clearings,
			Set<ShoppingCartHeader> shoppingCarts, SurveyHeader.Availability availability) {

		Collection<ArrayList<ClearingHeader>> clearingsSortedForShoppingCartsAndRegime =
				new ArrayList<ArrayList<ClearingHeader>>();
		ArrayList<ClearingHeader> clearingList;

		// Each cart scans every clearing. Example: a cart with one RESTRICTED and one EMBARGO
		// clearing yields a one-element group in each of the two passes.
		for (ShoppingCartHeader shoppingCartHeader : shoppingCarts) {
			clearingList = new ArrayList<ClearingHeader>();
			for (Clearing clearing : clearings) {
				if (shoppingCartHeader.equals(clearing.getCart())) {
					if (clearing.getSurvey().getAvailability() == availability) {
						clearingList.add(clearing);
					}
				}
			}
			if (!clearingList.isEmpty()) {
				clearingsSortedForShoppingCartsAndRegime.add(clearingList);
			}
		}
		return clearingsSortedForShoppingCartsAndRegime;
	}

	protected Set<ShoppingCartHeader> findShoppingCarts(List<Clearing> clearings) {
		Set<ShoppingCartHeader> shoppingCarts = new HashSet<ShoppingCartHeader>();
		for (Clearing clearing : clearings) {
			shoppingCarts.add(clearing.getCart());
		}
		return shoppingCarts;
	}


	protected void checkWaitingTimeAndUpdate(List<ClearingHeader> clearingList, ClearingHeader.Status status) {

		// Example: created on day 1 with waitingTimeDays 14 gives a due date on day 15; the group
		// updates only on a run after that moment, not at exactly that time.
		LocalDateTime dueDateClearing = clearingList.get(0).getCreationDate().plusDays(waitingTimeDays);

		 if (dueDateClearing.compareTo(now) < 0) {
			 List<ClearingHeader> updatedClearingHeaders =
			 cartModel.updateClearingHeaders(clearingList, status);

			 ClearingHeaderList clearingHeaderList = new ClearingHeaderList();

			 clearingHeaderList.setList(updatedClearingHeaders);

			 // For carts that are not published, the updated headers are split by data owner and
			 // each owner's list is sent as a separate update. A published cart gets one combined
			 // list with the data-owner flag false.
			 if (clearingList.get(0).getCart().getStatus() != ShoppingCart.Status.PUBLISHED) {
				 Collection<ArrayList<ClearingHeader>> sortedLists = clearingHeaderList.sortForDataOwner();
				 for (ArrayList<ClearingHeader> sortedList : sortedLists) {
					 ClearingHeaderList newClearingHeaderList = new ClearingHeaderList();
					 newClearingHeaderList.setList(sortedList);
					 newClearingHeaderList.setSortedForAcceptedRejected(true);
					 newClearingHeaderList.setSortedForShoppingCart(true);
					 newClearingHeaderList.setSortedForDataOwner(true);
					 triggerManager.update(newClearingHeaderList);
				 }
			 } else {
				 clearingHeaderList.setSortedForAcceptedRejected(true);
				 clearingHeaderList.setSortedForShoppingCart(true);
				 clearingHeaderList.setSortedForDataOwner(false);
				 triggerManager.update(clearingHeaderList);
			 }
		 }
	}

	protected void processShoppingCartHeaders(List<ShoppingCartHeader> shoppingCartsHeaders) {
		for (ShoppingCartHeader shoppingCartHeader: shoppingCartsHeaders) {
			checkWaitingTimeAndPublish(shoppingCartHeader);
		}
	}

	protected void checkWaitingTimeAndPublish(ShoppingCartHeader shoppingCartHeader) {
		// Example: modified 10 days ago with waitingTimeDays 7 gives a due date 3 days ago, so the
		// cart is published.
		LocalDateTime dueDateShoppingCart = shoppingCartHeader.getModificationDate().plusDays(waitingTimeDays);

		if (dueDateShoppingCart.compareTo(now) < 0) {
			cartModel.publish(shoppingCartHeader);
		}
	}


	public void setCartModel(CartModel cartModel) {
		this.cartModel = cartModel;
	}

	public void setTriggerManager(TriggerManager triggerManager) {
		this.triggerManager = triggerManager;
	}

	public void setWaitingTimeDays(int waitingTimeDays) {
		this.waitingTimeDays = waitingTimeDays;
	}

	public void setNow(LocalDateTime now) {
		this.now = now;
	}

}
