package de.ixrolix.botanik.renbebex.types.shoppingcard;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;

/**
 * Matches samples matching at least one sub criterion.
 */
public class OrSelectionCriterion extends SelectionCriterion
{
}
