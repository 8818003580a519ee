package de.ixrolix.botanik.renbebex.types.shoppingcard;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;

/**
 * Matches samples matching all sub criteria.
 */
public class AndSelectionCriterion extends SelectionCriterion
{
}
