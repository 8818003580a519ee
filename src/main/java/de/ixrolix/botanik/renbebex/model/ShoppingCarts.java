/*
 * Decides which samples in a shopping cart the cart's owner may take. The decision uses each
 * sample's owner, its survey's availability and deputy custodians, and the cart's clearings. The
 * private helpers classify a survey's availability and find the clearing that covers a sample's
 * survey.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.Clearing;
import de.ixrolix.botanik.renbebex.types.ClearingHeader;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartSample;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;

import java.util.HashSet;
import java.util.Set;

public class ShoppingCarts {

	/**
	 * The checks run in order and stop at the first that passes: a free survey, a sample owned by
	 * the cart owner, the cart owner listed as a deputy custodian, or a RESTRICTED or EMBARGO
	 * survey with an accepted clearing. Samples that fail every check are left out, and the
	 * HashSet drops entries equal to one already added.
	 */
	public static Set<ShoppingCartSample> availableSamples(final ShoppingCart shoppingCart) {
		Set<ShoppingCartSample> availableSamples = new HashSet<>();
		for (ShoppingCartSample sample : shoppingCart.getSamples()) {
			if (isFree(sample)) {
				availableSamples.add(sample);
			} else
				if (sample.getSampleOwner().equals(shoppingCart.getOwner())) {
					availableSamples.add(sample);
				} else
					if (sample.getSampleSurvey().getDeputyCustodians().contains(shoppingCart.getOwner())) {
						availableSamples.add(sample);
					} else
						if ((isSemiRestricted(sample) || isEmbargo(sample))
								&& isClearingPositive(sample, shoppingCart)) {
							availableSamples.add(sample);
						}
		}
		return availableSamples;
	}


	private static boolean isClearingPositive(final ShoppingCartSample cartSample, final ShoppingCart shoppingCart) {
		Clearing clearing = findClearing(shoppingCart, cartSample);
		return (clearing != null && clearing.getStatus() == ClearingHeader.Status.ACCEPTED);
	}

	/**
	 * Returns the first clearing whose survey id matches the sample's survey, so later clearings
	 * for the same survey are ignored; returns null when none match, which isClearingPositive
	 * treats as not accepted.
	 */
	private static Clearing findClearing(final ShoppingCart shoppingCart, final ShoppingCartSample cartSample) {
		for (Clearing clearing : shoppingCart.getClearings()) {
			if (clearing.getSurvey().getId() == cartSample.getSampleSurvey().getId()) {
				return clearing;
			}
		}
		return null;
	}

	private static boolean isSemiRestricted(final ShoppingCartSample sample) {
		SurveyHeader.Availability availability = sample.getSampleSurvey().getAvailability();
		return (availability == SurveyHeader.Availability.RESTRICTED);
	}

	private static boolean isEmbargo(final ShoppingCartSample sample) {
		SurveyHeader.Availability availability = sample.getSampleSurvey().getAvailability();
		return (availability == SurveyHeader.Availability.EMBARGO);
	}

	private static boolean isFree(final ShoppingCartSample sample) {
		SurveyHeader.Availability availability = sample.getSampleSurvey().getAvailability();
		return (availability == SurveyHeader.Availability.FREE);
	}
}
