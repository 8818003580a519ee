/*
 * Declares the operations on shopping carts and their clearings. A cart is handled either as a
 * lightweight ShoppingCartHeader or as a full ShoppingCart, and several operations take the header
 * and return the full cart. Clearings are found by data owner, requestor and status, or by cart id
 * and data owner, and updateClearing and updateClearingHeaders give them a new
 * ClearingHeader.Status. The two listings that take an OffsetRequest each have a count method with
 * the same filter arguments minus the paging.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.Clearing;
import de.ixrolix.botanik.renbebex.types.ClearingHeader;
import de.ixrolix.botanik.renbebex.types.DataOwnerShoppingCart;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartHeader;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.calrolin.commons.pagination.OffsetRequest;

public interface CartModel {

    public ShoppingCart addCriterion(ShoppingCartHeader shoppingCart, SelectionCriterion criterion);

    public ShoppingCart loadShoppingCart(UUID shoppingCartUUID, DataShareOption dataShareOption);

    /**
     * Counts with the same owner, status and name arguments that findShoppingCartHeaders takes for
     * one page.
     */
    public int countCarts(Person owner, ShoppingCart.Status status, String name);

    public List<ShoppingCartHeader> findCartsBySurveyIds(Set<Integer> surveyIds);

    public void delete(ShoppingCart shoppingCart);

    public ShoppingCart requestData(ShoppingCartHeader shoppingCartHeader, boolean retrieveSamples);

    public void publish(ShoppingCartHeader shoppingCartHeader);

    /**
     * A cart with id 0 is new and gets an id; any other cart replaces the stored one.
     */
    public ShoppingCart save(ShoppingCart newCart);

    public void update(ShoppingCart cart);

    /**
     * Overloaded: this form takes only the header, the next one the full cart.
     */
    public void updateShoppingCartSampleCount(ShoppingCartHeader shoppingCartHeader);

    public void updateShoppingCartSampleCount(ShoppingCart shoppingCart);

    public void updateShoppingCartSamples(ShoppingCart shoppingCart);

    public List<Clearing> findClearings(Person dataOwner, Person requestor,
            ClearingHeader.Status status);

    public Clearing updateClearing(Clearing clearing, ClearingHeader.Status status);

    public void publishByHand(ShoppingCart shoppingCart);

    /**
     * A null owner or status means no filter on that field.
     */
    public List<ShoppingCartHeader> findCartHeaders(Person owner, ShoppingCart.Status status);

    public List<ShoppingCartHeader> findShoppingCartHeaders(Person owner, ShoppingCart.Status status,
            String name, OffsetRequest pagingRequest);

    public List<ClearingHeader> findClearingHeaders(int cartId, Person dataOwner);

    public Clearing findClearingById(int clearingId);

    public List<ClearingHeader> updateClearingHeaders(List<ClearingHeader> clearings,
            ClearingHeader.Status newStatus);

    /**
     * The count for this listing is countShoppingCartsByDataOwnerAndStatus with the same clearing
     * status and owner id.
     */
    public List<ShoppingCartHeader> findShoppingCartsByDataOwnerAndStatus(
            DataOwnerShoppingCart.ClearingStatus clearingStatus, Integer dataOwnerId,
            OffsetRequest offSetRequest);

    public int countShoppingCartsByDataOwnerAndStatus(
            DataOwnerShoppingCart.ClearingStatus clearingStatus, Integer dataOwnerId);
}
