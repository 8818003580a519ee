package de.ixrolix.botanik.renbebex.model.mock;

import com.rits.cloning.Cloner;
import com.thedeanda.lorem.Lorem;
import com.thedeanda.lorem.LoremIpsum;

import de.ixrolix.botanik.renbebex.model.CartModel;
import de.ixrolix.botanik.renbebex.types.Clearing;
import de.ixrolix.botanik.renbebex.types.ClearingHeader;
import de.ixrolix.botanik.renbebex.types.DataOwnerShoppingCart;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartHeader;
import de.ixrolix.botanik.renbebex.types.ShoppingCartSample;
import de.ixrolix.botanik.renbebex.types.shoppingcard.BySurveySelectionCriterion;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.calrolin.commons.pagination.OffsetRequest;
import org.calrolin.commons.pagination.impl.OffsetRequestImpl;

public class CartModelMock implements CartModel {
    private static final Logger LOGGER = Logger.getLogger(CartModelMock.class);

    /**
     * Created on the first call to getInstance. The carts live in the static list, so every
     * instance shares them.
     */
    private static CartModelMock instance = null;

    private static List<ShoppingCart> shoppingCarts = new ArrayList<>();

    // Add some default entries
    static {
        // Runs once when the class loads. In this order the default carts receive ids 1 to 5.
        innerSave(createCart(UUID.fromString("550e8400-e29b-11d4-a716-446655440000")));
        innerSave(createCart(UUID.fromString("650e8400-e29b-11d4-a716-446655440000")));
        ShoppingCart published = createCart(
                UUID.fromString("750e8400-e29b-11d4-a716-446655440000"));
        // Together with the clearing every cart gets from createCart, this cart holds three
        // clearings: default, accepted and rejected.
        published.getClearings().add(new Clearing(
                SurveyModelMock.getInstance().loadSurvey(3, null), published,
                ClearingHeader.Status.ACCEPTED));
        published.getClearings().add(new Clearing(
                SurveyModelMock.getInstance().loadSurvey(3, null), published,
                ClearingHeader.Status.REJECTED));
        published.setStatus(ShoppingCart.Status.PUBLISHED);
        innerSave(published);
        ShoppingCart published1 = createCart(
                UUID.fromString("850e8400-e29b-11d4-a716-446655440000"));
        published1.setStatus(ShoppingCart.Status.PUBLISHED);
        innerSave(published1);
        // The UUID differs on every run, so this cart can only be found by owner, status or name.
        ShoppingCart open = createCart(UUID.randomUUID());
        open.setStatus(ShoppingCart.Status.REQUESTING);
        open.getClearings().add(new Clearing(
                SurveyModelMock.getInstance().loadSurvey(3, null), published,
                ClearingHeader.Status.OPEN));
        innerSave(open);
    }

    public static CartModel getInstance() {
        if (instance == null) {
            instance = new CartModelMock();
        }
        return instance;
    }

    private static void innerSave(ShoppingCart createCart) {
        shoppingCarts.add(createCart);
        // The id is the cart's list position plus one, so the first cart added gets 1 and the
        // third gets 3.
        int id = shoppingCarts.indexOf(createCart) + 1;
        createCart.setId(id);
    }

    private static ShoppingCart createCart(UUID uuid) {
        Lorem lorem = LoremIpsum.getInstance();
        ShoppingCart shoppingCart = new ShoppingCart();
        shoppingCart.setUuid(uuid);
        shoppingCart.setName("Test ShoppingCart " + uuid);
        shoppingCart.setProposalTitel(lorem.getWords(3, 8));
        shoppingCart.setProposal(lorem.getWords(50, 100));
        shoppingCart.setProposalQuidProQuo(lorem.getWords(50, 100));
        shoppingCart.setProposalResults(lorem.getWords(20, 50));
        shoppingCart.setProposalVegetationTypes(lorem.getWords(5));
        shoppingCart.setCreationDate(LocalDateTime.now());
        shoppingCart.getSelectionCriteria()
                .add(new BySurveySelectionCriterion(
                        SurveyModelMock.getInstance().loadSurvey(1, null)));
        shoppingCart.getSelectionCriteria()
                .add(new BySurveySelectionCriterion(
                        SurveyModelMock.getInstance().loadSurvey(2, null)));
        shoppingCart.setOwner(PersonModelMock.getInstance().loadPerson(1));
        // Every generated cart holds ten samples, all with person 4 and survey 1.
        for (int i = 0; i < 10; i++) {
            ShoppingCartSample shoppingCartSample = new ShoppingCartSample(
                    OccurrenceModelMock.getRandomSampleUUID(),
                    PersonModelMock.getInstance().loadPerson(4),
                    SurveyModelMock.getInstance().loadSurvey(1, null));
            shoppingCartSample.setShoppingCart(shoppingCart);
            shoppingCart.getSamples().add(shoppingCartSample);

        }
        // Every generated cart starts with one clearing for survey 1, created without an explicit
        // status.
        shoppingCart.getClearings().add(new Clearing(
                SurveyModelMock.getInstance().loadSurvey(1, null),
                shoppingCart));
        return shoppingCart;
    }

    @Override
    public ShoppingCart addCriterion(ShoppingCartHeader shoppingCart,
            SelectionCriterion criterion) {
        shoppingCart.getSelectionCriteria().add(criterion);
        // The result is a copy of the stored cart, so it shows the stored state rather than the
        // header passed in.
        return loadShoppingCart(shoppingCart.getUuid(), DataShareOption.NONE);
    }

    @Override
    public ShoppingCart loadShoppingCart(UUID shoppingCartUUID,
            DataShareOption dataShareOption) {
        Optional<ShoppingCart> optional = shoppingCarts.stream().filter(
                shoppingCart -> shoppingCart.getUuid().equals(shoppingCartUUID))
                .findFirst();
        if (optional.isPresent()) {
            // Callers get a deep copy, so changing the result leaves the stored cart untouched
            // unless it is saved.
            Cloner cloner = new Cloner();
            return cloner.deepClone(optional.get());
        }
        // An unknown UUID yields null.
        return null;
    }

    @Override
    public int countCarts(Person owner, ShoppingCart.Status status,
            String name) {
        // Counts by running the search with offset 0 and the largest count, which amounts to no
        // paging.
        return findShoppingCartHeaders(owner, status, name,
                new OffsetRequestImpl(0, Integer.MAX_VALUE)).size();

    }

    @Override
    public List<ShoppingCartHeader> findCartsBySurveyIds(
            Set<Integer> surveyIds) {
        return new ArrayList<>();
    }

    @Override
    public void delete(ShoppingCart shoppingCart) {
        LOGGER.info("Delete cart: " + shoppingCart);
        for (Iterator<ShoppingCart> cartIterator = shoppingCarts
                .iterator(); cartIterator.hasNext();) {
            ShoppingCart currentCart = cartIterator.next();
            // Carts are matched by id, not by UUID or equality. Every cart with that id is
            // removed.
            if (currentCart.getId() == shoppingCart.getId()) {
                cartIterator.remove();
            }

        }

    }

    @Override
    public Clearing findClearingById(int clearingId) {
        return null;
    }

    @Override
    public ShoppingCart requestData(ShoppingCartHeader shoppingCartHeader,
            boolean retrieveSamples) {
        ShoppingCart shoppingCart = loadShoppingCart(
                shoppingCartHeader.getUuid(), DataShareOption.NONE);
        // The status is set on the copy only. The stored cart keeps its status.
        shoppingCart.setStatus(ShoppingCart.Status.REQUESTING);
        updateShoppingCartSampleCount(shoppingCart);
        return shoppingCart;
    }

    @Override
    public ShoppingCart save(ShoppingCart newCart) {
        LOGGER.info("Save cart:" + newCart);
        // An id of 0 marks a cart that has not been stored yet. It gets an id from its list
        // position.
        if (newCart.getId() == 0) {
            innerSave(newCart);
        }
        else {
            shoppingCarts.add(newCart.getId() - 1, newCart);
        }
        return newCart;
    }

    @Override
    public void updateShoppingCartSampleCount(
            ShoppingCartHeader shoppingCartHeader) {
        LOGGER.info("Updateing sample count for shoppingCartHeader: "
                + shoppingCartHeader.getUuid());

    }

    @Override
    public void updateShoppingCartSampleCount(ShoppingCart shoppingCart) {
        LOGGER.info(
                "Updateing samples for shoppingCart: " + shoppingCart.getUuid());

    }

    @Override
    public List<Clearing> findClearings(Person dataOwner, Person requestor,
            ClearingHeader.Status status) {
        ArrayList<Clearing> clearings = new ArrayList<>();
        // No filter is applied. Every clearing of every stored cart is returned, as the stored
        // objects themselves.
        shoppingCarts.forEach(shoppingCart -> {
            shoppingCart.getClearings().forEach(clearing -> {
                clearings.add(clearing);
            });
        });
        return clearings;
    }

    @Override
    public Clearing updateClearing(Clearing clearing,
            ClearingHeader.Status status) {
        LOGGER.info("update clearing to " + status);
        // Changes the given object in place. A clearing obtained from findClearings is the stored
        // one, so the change is visible in later searches.
        clearing.setStatus(status);
        return clearing;
    }

    @Override
    public void publishByHand(ShoppingCart shoppingCart) {

    }

    @Override
    public List<ShoppingCartHeader> findCartHeaders(Person owner,
            ShoppingCart.Status status) {
        Stream<ShoppingCart> cartStream = shoppingCarts.stream();
        // A null owner or status means no filter on that field. Owners are compared with equals
        // here, but by id in findShoppingCartHeaders.
        if (owner != null) {
            cartStream = cartStream.filter(cart -> cart.getOwner().equals(owner));
        }
        if (status != null) {
            cartStream = cartStream
                    .filter(cart -> cart.getStatus().equals(status));
        }
        return cartStream.collect(Collectors.toList());

    }

    @Override
    public List<ShoppingCartHeader> findShoppingCartHeaders(Person owner,
            ShoppingCart.Status status, String name, OffsetRequest pageingRequest) {
        // Null owner and null status are not filtered. Owners match by id.
        return shoppingCarts.stream().filter(cart -> {
            if (owner == null) {
                return true;
            }
            return cart.getOwner().getId() == owner.getId();
        }).filter(cart -> {
            if (status == null) {
                return true;
            }
            return cart.getStatus() == status;
        }).collect(Collectors.toList()).stream().filter(shoppingCart -> {
            // A blank name matches everything. Otherwise the name must contain it, ignoring case.
            if (StringUtils.isBlank(name)) {
                return true;
            }
            return StringUtils.containsIgnoreCase(shoppingCart.getName(), name);
        }).skip(pageingRequest.getOffset())
                .limit(pageingRequest.getCount() > 0 ? pageingRequest.getCount()
                        : Integer.MAX_VALUE)
                .collect(Collectors.toList());
    }

    @Override
    public void publish(ShoppingCartHeader shoppingCartHeader) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ShoppingCartHeader> findShoppingCartsByDataOwnerAndStatus(
            DataOwnerShoppingCart.ClearingStatus status, Integer dataOwnerId,
            OffsetRequest request) {
        return null;
    }

    @Override
    public int countShoppingCartsByDataOwnerAndStatus(
            DataOwnerShoppingCart.ClearingStatus status, Integer dataOwnerId) {
        return 0;
    }

    @Override
    public List<ClearingHeader> findClearingHeaders(int CartId,
            Person dataOwner) {
        return null;
    }

    @Override
    public void updateShoppingCartSamples(ShoppingCart shoppingCart) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void update(ShoppingCart cart) {

    }

    @Override
    public List<ClearingHeader> updateClearingHeaders(
            List<ClearingHeader> clearings, ClearingHeader.Status status) {
        return null;
    }

}
