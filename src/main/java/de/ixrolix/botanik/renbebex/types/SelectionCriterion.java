package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Node of the criteria tree selecting the samples of a shopping cart. Combining criteria hold
 * their operands as sub criteria; the others have none.
 */
public abstract class SelectionCriterion implements Serializable
{
    private final Collection<SelectionCriterion> subCriteria = new ArrayList<>();
    private String selectionText;


    /**
     * The live collection.
     */
    public Collection<SelectionCriterion> getSubCriteria()
    {
        return subCriteria;
    }


    /**
     * Human readable form of the criterion, as shown in the proposal.
     */
    public String getSelectionText()
    {
        return selectionText;
    }


    public void setSelectionText(final String selectionText)
    {
        this.selectionText = selectionText;
    }


    @Override
    public String toString()
    {
        return getClass().getSimpleName();
    }
}
