package de.ixrolix.botanik.renbebex.types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Clearings handed to the trigger listeners as one entity. The flags tell how the list was
 * grouped before.
 */
public class ClearingHeaderList extends BaseType
{
    private List<ClearingHeader> list = new ArrayList<>();
    private boolean sortedForAcceptedRejected;
    private boolean sortedForShoppingCart;
    private boolean sortedForDataOwner;


    public List<ClearingHeader> getList()
    {
        return list;
    }


    public void setList(final List<ClearingHeader> list)
    {
        this.list = list;
    }


    public boolean isSortedForAcceptedRejected()
    {
        return sortedForAcceptedRejected;
    }


    public void setSortedForAcceptedRejected(final boolean sortedForAcceptedRejected)
    {
        this.sortedForAcceptedRejected = sortedForAcceptedRejected;
    }


    public boolean isSortedForShoppingCart()
    {
        return sortedForShoppingCart;
    }


    public void setSortedForShoppingCart(final boolean sortedForShoppingCart)
    {
        this.sortedForShoppingCart = sortedForShoppingCart;
    }


    public boolean isSortedForDataOwner()
    {
        return sortedForDataOwner;
    }


    public void setSortedForDataOwner(final boolean sortedForDataOwner)
    {
        this.sortedForDataOwner = sortedForDataOwner;
    }


    /**
     * Splits the list into one list per survey owner (compared with equals). The groups follow the
     * first appearance of their owner, and each keeps the order of the list. For example A(P),
     * B(Q), C(P) give [A, C], [B]. The list itself is not changed.
     */
    public Collection<ArrayList<ClearingHeader>> sortForDataOwner()
    {
        Map<Person, ArrayList<ClearingHeader>> byOwner = new LinkedHashMap<>();
        for (ClearingHeader clearing : list)
        {
            byOwner.computeIfAbsent(clearing.getSurvey().getOwner(), owner -> new ArrayList<>())
                .add(clearing);
        }
        return byOwner.values();
    }
}
