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

/**
 * In-memory CartModel. All carts live in one static list, filled once by the static initializer,
 * so every instance and every caller shares the same data.
 */
public class CartModelMock implements CartModel {

  private static final Logger LOGGER = Logger.getLogger(CartModelMock.class);

  private static CartModelMock instance = null;

  /**
   * A cart's id is its position in this list plus one. save() relies on that to find the slot to
   * replace.
   */
  private static List<ShoppingCart> shoppingCarts = new ArrayList<>();

  static {
    // The first four carts get fixed UUIDs so callers can load them by UUID. The last one gets a
    // random UUID.
    innerSave(createCart(UUID.fromString("550e8400-e29b-11d4-a716-446655440000")));
    innerSave(createCart(UUID.fromString("650e8400-e29b-11d4-a716-446655440000")));
    // Besides the open survey 1 clearing from createCart, this cart gets an accepted and a
    // rejected clearing for survey 3 and is published.
    ShoppingCart cart = (createCart(UUID.fromString("750e8400-e29b-11d4-a716-446655440000")));
    cart.getClearings().add(new Clearing(SurveyModelMock.getInstance().loadSurvey(3, null), cart,
        ClearingHeader.Status.ACCEPTED));
    cart.getClearings().add(new Clearing(SurveyModelMock.getInstance().loadSurvey(3, null), cart,
        ClearingHeader.Status.REJECTED));
    cart.setStatus(ShoppingCart.Status.PUBLISHED);
    innerSave(cart);
    ShoppingCart published = createCart(UUID.fromString("850e8400-e29b-11d4-a716-446655440000"));
    published.setStatus(ShoppingCart.Status.PUBLISHED);
    innerSave(published);
    // REQUESTING cart that has an extra OPEN clearing for survey 3.
    ShoppingCart readyToPublish = createCart(UUID.randomUUID());
    readyToPublish.setStatus(ShoppingCart.Status.REQUESTING);
    readyToPublish.getClearings().add(new Clearing(SurveyModelMock.getInstance().loadSurvey(3, null),
        cart, ClearingHeader.Status.OPEN));
    innerSave(readyToPublish);
  }

  /**
   * Created on first call. The carts are static, so they exist before any instance does.
   */
  public static CartModel getInstance() {
    if (instance == null) {
      instance = new CartModelMock();
    }
    return instance;
  }

  /**
   * Appends first, then takes the id from the list position: the first cart gets id 1 and the
   * fifth gets id 5. indexOf matches by equals, so if an equal cart is already stored, the new
   * cart gets that earlier slot's id.
   */
  private static void innerSave(ShoppingCart createCart) {
    shoppingCarts.add(createCart);
    int id = shoppingCarts.indexOf(createCart) + 1;
    createCart.setId(id);
  }

  /**
   * Builds a filled cart with random lorem text and the current time. It has selection criteria
   * for surveys 1 and 2, owner person 1, ten samples by person 4 in survey 1, and one clearing for
   * survey 1.
   */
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
    shoppingCart.getSelectionCriteria().add(
        new BySurveySelectionCriterion(SurveyModelMock.getInstance().loadSurvey(1, null)));
    shoppingCart.getSelectionCriteria().add(
        new BySurveySelectionCriterion(SurveyModelMock.getInstance().loadSurvey(2, null)));
    shoppingCart.setOwner(PersonModelMock.getInstance().loadPerson(1));

    for (int i = 0; i < 10; i++) {
      ShoppingCartSample shoppingCartSample = new ShoppingCartSample(
          OccurrenceModelMock.getRandomSampleUUID(),
          PersonModelMock.getInstance().loadPerson(4),
          SurveyModelMock.getInstance().loadSurvey(1, null));
      // Back-reference so every sample points at the cart that holds it.
      shoppingCartSample.setShoppingCart(shoppingCart);
      shoppingCart.getSamples().add(shoppingCartSample);
    }

    shoppingCart.getClearings()
        .add(new Clearing(SurveyModelMock.getInstance().loadSurvey(1, null), shoppingCart));
    return shoppingCart;
  }


  /**
   * Changes only the header passed in. Carts from loadShoppingCart are deep copies, so the
   * criterion appears in the returned cart only when the header is the stored instance itself.
   */
  @Override
  public ShoppingCart addCriterion(ShoppingCartHeader shoppingCart,
      SelectionCriterion criterion) {
    shoppingCart.getSelectionCriteria().add(criterion);
    return loadShoppingCart(shoppingCart.getUuid(), DataShareOption.NONE);
  }

  @Override
  public ShoppingCart loadShoppingCart(UUID shoppingCartUUID, DataShareOption dataShareOption) {
    // Matches by UUID and ignores dataShareOption. Returns null when nothing matches. Otherwise
    // returns a deep clone, so the caller's changes reach the list only through save().
    Optional<ShoppingCart> optional =
        shoppingCarts.stream().filter(shoppingCart -> shoppingCart.getUuid().equals(shoppingCartUUID))
            .findFirst();
    if (optional.isPresent()) {
      Cloner cloner = new Cloner();
      return cloner.deepClone(optional.get());
    } else {
      return null;
    }
  }

  @Override
  public int countCarts(Person owner, ShoppingCart.Status status, String name) {
    // Counts by fetching every match in one page: offset 0, count Integer.MAX_VALUE.
    return findShoppingCartHeaders(owner, status, name, new OffsetRequestImpl(0, Integer.MAX_VALUE))
        .size();
  }

  @Override
  public List<ShoppingCartHeader> findCartsBySurveyIds(Set<Integer> surveyIds) {
    return new ArrayList<>();
  }

  /**
   * Removes every cart with the same id. Later carts move down one slot, but their ids stay the
   * same.
   */
  @Override
  public void delete(ShoppingCart shoppingCart) {
    LOGGER.info("Delete cart: " + shoppingCart);
    Iterator<ShoppingCart> iterator = shoppingCarts.iterator();
    while (iterator.hasNext()) {
      ShoppingCart curretCart =  iterator.next();
      if (curretCart.getId() == shoppingCart.getId()) {
        iterator.remove();
      }
    }
  }

  @Override
  public ShoppingCart requestData(ShoppingCartHeader shoppingCartHeader, boolean retrieveSamples) {
    // An unknown UUID gives null here, and setStatus then throws NullPointerException. The status
    // change applies to the copy only and is not stored.
    ShoppingCart shoppingCart = loadShoppingCart(shoppingCartHeader.getUuid(), DataShareOption.NONE);
    shoppingCart.setStatus(ShoppingCart.Status.REQUESTING);
    updateShoppingCartSampleCount(shoppingCart);
    return shoppingCart;
  }

  @Override
  public void publish(ShoppingCartHeader shoppingCartHeader) {
    throw new UnsupportedOperationException();
  }

  @Override
  public ShoppingCart save(ShoppingCart newCart) {
    LOGGER.info("Save cart:" + newCart);
    // Id 0 marks a new cart, and innerSave assigns its id.
    if (newCart.getId() == 0) {
      innerSave(newCart);
    } else {
      // ids are list positions + 1, so an existing cart replaces its slot
      shoppingCarts.set(newCart.getId() - 1, newCart);
    }

    return newCart;
  }

  @Override
  public void updateShoppingCartSampleCount(ShoppingCartHeader shoppingCartHeader) {
    LOGGER.info("Updateing sample count for shoppingCartHeader: " + shoppingCartHeader.getUuid());
  }

  @Override
  public void updateShoppingCartSampleCount(ShoppingCart shoppingCart) {
    LOGGER.info("Updateing samples for shoppingCart: " + shoppingCart.getUuid());
  }

  @Override
  public void updateShoppingCartSamples(ShoppingCart shoppingCartHeader) {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<Clearing> findClearings(Person dataOwner, Person requestor,
      ClearingHeader.Status status) {
    ArrayList<Clearing> clearings = new ArrayList<>();
    // Ignores all three filters. Returns every clearing of every cart, as the stored objects
    // rather than copies.
    shoppingCarts.forEach(
        shoppingCart -> shoppingCart.getClearings().forEach(clearing -> clearings.add(clearing)));
    return clearings;
  }

  @Override
  public Clearing updateClearing(Clearing clearing,
      ClearingHeader.Status status) {
    LOGGER.info("update clearing to " + status);
    // Changes only the clearing passed in. Nothing is looked up or stored.
    clearing.setStatus(status);
    return clearing;
  }

  @Override
  public void publishByHand(ShoppingCart shoppingCart) {
  }

  @Override
  public void update(ShoppingCart cart) {
  }

  @Override
  public List<ShoppingCartHeader> findCartHeaders(Person owner, ShoppingCart.Status status) {
    // A null owner or status skips that filter. Both are compared with equals.
    Stream<ShoppingCart> carts = shoppingCarts.stream();
    if (owner != null) {
      carts = carts.filter(cart -> cart.getOwner().equals(owner));
    }
    if (status != null) {
      carts = carts.filter(cart -> cart.getStatus().equals(status));
    }

    return carts.collect(Collectors.toList());
  }

  @Override
  public List<ShoppingCartHeader> findShoppingCartHeaders(Person owner, ShoppingCart.Status status,
      String name, OffsetRequest pageingRequest) {
    // Owner is matched by id, and status by identity. A blank name matches every cart; otherwise
    // it is a case-insensitive substring match. A count of 0 or less means no limit: offset 2 with
    // count 0 returns everything from the third match on.
    return shoppingCarts.stream()
        .filter(shoppingCart -> {
          if (owner == null) {
            return true;
          } else {
            return shoppingCart.getOwner().getId() == owner.getId();
          }
        })
        .filter(shoppingCart -> {
          if (status == null) {
            return true;
          } else {
            return shoppingCart.getStatus() == status;
          }
        })
        .collect(Collectors.toList())
        .stream()
        .filter(shoppingCart -> {
          if (StringUtils.isBlank(name)) {
            return true;
          } else {
            return StringUtils.containsIgnoreCase(shoppingCart.getName(), name);
          }

        })
        .skip(pageingRequest.getOffset())
        .limit(pageingRequest.getCount() > 0
            ? pageingRequest.getCount()
            : Integer.MAX_VALUE)
        .collect(Collectors.toList());
  }

  @Override
  public List<ClearingHeader> findClearingHeaders(int cartId, Person dataOwner) {
    // Returns null, not an empty list. The same holds for the other stubs below.
    return null;
  }

  @Override
  public Clearing findClearingById(int clearingId) {
    return null;
  }

  @Override
  public List<ClearingHeader> updateClearingHeaders(List<ClearingHeader> clearings,
      ClearingHeader.Status newStatus) {
    return null;
  }

  @Override
  public List<ShoppingCartHeader> findShoppingCartsByDataOwnerAndStatus(
      DataOwnerShoppingCart.ClearingStatus clearingStatus, Integer dataOwnerId,
      OffsetRequest offSetRequest) {
    return null;
  }

  @Override
  public int countShoppingCartsByDataOwnerAndStatus(
      DataOwnerShoppingCart.ClearingStatus clearingStatus, Integer dataOwnerId) {
    return 0;
  }

}
