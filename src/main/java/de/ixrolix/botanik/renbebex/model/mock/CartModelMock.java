package de.ixrolix.botanik.renbebex.model.mock;

import com.rits.cloning.Cloner;
import com.thedeanda.lorem.Lorem;
import com.thedeanda.lorem.LoremIpsum;

import de.ixrolix.botanik.renbebex.model.CartModel;
import de.ixrolix.botanik.renbebex.model.OccurrenceModel;
import de.ixrolix.botanik.renbebex.model.SurveyModel;
import de.ixrolix.botanik.renbebex.types.Clearing;
import de.ixrolix.botanik.renbebex.types.ClearingHeader;
import de.ixrolix.botanik.renbebex.types.DataOwnerShoppingCart;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.OccurrenceFilter;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartHeader;
import de.ixrolix.botanik.renbebex.types.ShoppingCartSample;
import de.ixrolix.botanik.renbebex.types.shoppingcard.BySurveySelectionCriterion;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.calrolin.commons.pagination.OffsetRequest;
import org.calrolin.commons.pagination.impl.OffsetRequestImpl;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * In-memory CartModel. All carts live in one static list, filled once by the static initializer,
 * so every instance and every caller shares the same data.
 */
public class CartModelMock implements CartModel {

  private static final Logger LOGGER = Logger.getLogger(CartModelMock.class);

  private static CartModelMock instance = null;

  /**
   * The carts in the order they were first saved. save() finds the slot to replace by the cart's
   * id.
   */
  private static List<ShoppingCart> shoppingCarts = new ArrayList<>();

  /**
   * The last id given to a cart; see innerSave().
   */
  private static int cartCount = 0;

  /**
   * The last id given to a clearing; see numberClearings().
   */
  private static int clearingCount = 0;

  /**
   * The profile's models, which updateShoppingCartSamples searches.
   */
  @Autowired
  private OccurrenceModel occurrenceModel;

  @Autowired
  private SurveyModel surveyModel;

  static {
    // The first four carts get fixed UUIDs so callers can load them by UUID. The last one gets a
    // random UUID.
    innerSave(createCart(UUID.fromString("550e8400-e29b-11d4-a716-446655440000")));
    innerSave(createCart(UUID.fromString("650e8400-e29b-11d4-a716-446655440000")));
    // Besides the open survey 1 clearing from createCart, this cart gets an accepted and a
    // rejected clearing for survey 3 and is published.
    ShoppingCart cart = createCart(UUID.fromString("750e8400-e29b-11d4-a716-446655440000"));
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
        readyToPublish, ClearingHeader.Status.OPEN));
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
   * Appends the cart and gives it the next cart id: the first cart gets id 1 and the fifth gets
   * id 5. Ids of deleted carts are not given again.
   */
  private static void innerSave(ShoppingCart shoppingCart) {
    shoppingCarts.add(shoppingCart);
    int id = ++cartCount;
    shoppingCart.setId(id);
    numberClearings(shoppingCart);
  }

  /**
   * Gives each clearing of the cart that has none (id 0) the next clearing id.
   */
  private static void numberClearings(ShoppingCart shoppingCart) {
    shoppingCart.getClearings().stream().filter(clearing -> clearing.getId() == 0)
        .forEach(clearing -> clearing.setId(++clearingCount));
  }

  /**
   * The stored cart with this UUID, not a copy. An unknown UUID throws NoSuchElementException.
   */
  private static ShoppingCart keptCart(UUID shoppingCartUUID) {
    return shoppingCarts.stream()
        .filter(shoppingCart -> shoppingCart.getUuid().equals(shoppingCartUUID)).findFirst().get();
  }

  /**
   * True if the clearing's survey has an owner with this id; some surveys have no owner.
   */
  private static boolean isSurveyOwner(ClearingHeader clearing, int personId) {
    return clearing.getSurvey().getOwner() != null
        && clearing.getSurvey().getOwner().getId() == personId;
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
    shoppingCart.setModificationDate(LocalDateTime.now());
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
   * Adds the criterion to the stored cart with the header's UUID and returns a copy of that cart.
   */
  @Override
  public ShoppingCart addCriterion(ShoppingCartHeader shoppingCart,
      SelectionCriterion criterion) {
    keptCart(shoppingCart.getUuid()).getSelectionCriteria().add(criterion);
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
    // The carts holding a sample of one of the surveys.
    return shoppingCarts.stream().filter(shoppingCart -> shoppingCart.getSamples().stream()
        .anyMatch(sample -> surveyIds.contains(sample.getSampleSurvey().getId())))
        .collect(Collectors.toList());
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
      ShoppingCart currentCart = iterator.next();
      if (currentCart.getId() == shoppingCart.getId()) {
        iterator.remove();
      }
    }
  }

  @Override
  public ShoppingCart requestData(ShoppingCartHeader shoppingCartHeader, boolean retrieveSamples) {
    // The stored cart is changed: REQUESTING, modified now, and a new clearing for each survey of
    // its samples that has none yet. retrieveSamples is not read. Returns a copy.
    ShoppingCart shoppingCart = keptCart(shoppingCartHeader.getUuid());
    shoppingCart.setStatus(ShoppingCart.Status.REQUESTING);
    shoppingCart.setModificationDate(LocalDateTime.now());
    for (ShoppingCartSample sample : shoppingCart.getSamples()) {
      if (shoppingCart.getClearings().stream()
          .noneMatch(clearing -> clearing.getSurvey().getId() == sample.getSampleSurvey().getId())) {
        shoppingCart.getClearings().add(new Clearing(sample.getSampleSurvey(), shoppingCart));
      }
    }
    numberClearings(shoppingCart);
    updateShoppingCartSampleCount(shoppingCart);
    return loadShoppingCart(shoppingCart.getUuid(), DataShareOption.NONE);
  }

  @Override
  public void publish(ShoppingCartHeader shoppingCartHeader) {
    keptCart(shoppingCartHeader.getUuid()).setStatus(ShoppingCart.Status.PUBLISHED);
  }

  @Override
  public ShoppingCart save(ShoppingCart newCart) {
    LOGGER.info("Save cart:" + newCart);
    newCart.setModificationDate(LocalDateTime.now());
    // Id 0 marks a new cart, and innerSave assigns its id.
    if (newCart.getId() == 0) {
      innerSave(newCart);
    } else {
      // an existing cart replaces the slot of the stored cart with its id
      shoppingCarts.set(IntStream.range(0, shoppingCarts.size())
          .filter(i -> shoppingCarts.get(i).getId() == newCart.getId()).findFirst().getAsInt(),
          newCart);
      numberClearings(newCart);
    }

    return newCart;
  }

  @Override
  public void updateShoppingCartSampleCount(ShoppingCartHeader shoppingCartHeader) {
    LOGGER.info("Updateing sample count for shoppingCartHeader: " + shoppingCartHeader.getUuid());
    ShoppingCart shoppingCart = keptCart(shoppingCartHeader.getUuid());
    shoppingCart.setNumberOfPlots(shoppingCart.getSamples().size());
  }

  @Override
  public void updateShoppingCartSampleCount(ShoppingCart shoppingCart) {
    LOGGER.info("Updateing samples for shoppingCart: " + shoppingCart.getUuid());
    updateShoppingCartSampleCount((ShoppingCartHeader) shoppingCart);
  }

  @Override
  public void updateShoppingCartSamples(ShoppingCart shoppingCartHeader) {
    // Each top-level criterion is one search over the samples of the occurrence model's
    // occurrences. The kept cart then holds each sample that a search finds once; a sample it held
    // already keeps its entry.
    ShoppingCart shoppingCart = keptCart(shoppingCartHeader.getUuid());
    SampleSelectionVisitor visitor = new SampleSelectionVisitor(surveyModel);
    List<Predicate<Sample>> searches = shoppingCart.getSelectionCriteria().stream()
        .map(visitor::visit).collect(Collectors.toList());
    Map<UUID, Sample> found = new LinkedHashMap<>();
    occurrenceModel.findOccurrences(new OccurrenceFilter(), 0, Integer.MAX_VALUE, null, null, null,
        null, DataShareOption.NONE).stream().map(Occurrence::getSample)
        .filter(sample -> searches.stream().anyMatch(search -> search.test(sample)))
        .forEach(sample -> found.putIfAbsent(sample.getUuid(), sample));
    shoppingCart.getSamples().removeIf(sample -> !found.containsKey(sample.getSampleUUID()));
    shoppingCart.getSamples().forEach(sample -> found.remove(sample.getSampleUUID()));
    for (Sample sample : found.values()) {
      ShoppingCartSample shoppingCartSample = new ShoppingCartSample(sample.getUuid(),
          sample.getSurvey().getOwner(), sample.getSurvey());
      shoppingCartSample.setShoppingCart(shoppingCart);
      shoppingCart.getSamples().add(shoppingCartSample);
    }
    updateShoppingCartSampleCount(shoppingCart);
  }

  @Override
  public List<Clearing> findClearings(Person dataOwner, Person requestor,
      ClearingHeader.Status status) {
    ArrayList<Clearing> clearings = new ArrayList<>();
    // A null filter is skipped; the survey owner and the owner of the holding cart are matched by
    // id. Returns the stored objects rather than copies.
    shoppingCarts.stream()
        .filter(shoppingCart -> requestor == null
            || shoppingCart.getOwner().getId() == requestor.getId())
        .forEach(shoppingCart -> shoppingCart.getClearings().stream()
            .filter(clearing -> dataOwner == null || isSurveyOwner(clearing, dataOwner.getId()))
            .filter(clearing -> status == null || clearing.getStatus() == status)
            .forEach(clearing -> clearings.add(clearing)));
    return clearings;
  }

  @Override
  public Clearing updateClearing(Clearing clearing,
      ClearingHeader.Status status) {
    LOGGER.info("update clearing to " + status);
    // Changes the stored clearing with the same id, which is returned.
    Clearing keptClearing = findClearingById(clearing.getId());
    keptClearing.setStatus(status);
    return keptClearing;
  }

  @Override
  public void publishByHand(ShoppingCart shoppingCart) {
    publish(shoppingCart);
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
      String name, OffsetRequest pagingRequest) {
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
        .skip(pagingRequest.getOffset())
        .limit(pagingRequest.getCount() > 0
            ? pagingRequest.getCount()
            : Integer.MAX_VALUE)
        .collect(Collectors.toList());
  }

  @Override
  public List<ClearingHeader> findClearingHeaders(int cartId, Person dataOwner) {
    // The clearings of the cart for surveys of the data owner, as stored objects.
    return findClearings(dataOwner, null, null).stream()
        .filter(clearing -> clearing.getCart().getId() == cartId).collect(Collectors.toList());
  }

  @Override
  public Clearing findClearingById(int clearingId) {
    // The stored clearing, or null for an unknown id.
    return findClearings(null, null, null).stream()
        .filter(clearing -> clearing.getId() == clearingId).findFirst().orElse(null);
  }

  @Override
  public List<ClearingHeader> updateClearingHeaders(List<ClearingHeader> clearings,
      ClearingHeader.Status newStatus) {
    // Each header's stored clearing (by id) gets the new status; the stored clearings are returned.
    List<ClearingHeader> updatedClearings = new ArrayList<>();
    clearings.forEach(clearing -> updatedClearings.add(updateClearing(
        findClearingById(clearing.getId()), newStatus)));
    return updatedClearings;
  }

  @Override
  public List<ShoppingCartHeader> findShoppingCartsByDataOwnerAndStatus(
      DataOwnerShoppingCart.ClearingStatus clearingStatus, Integer dataOwnerId,
      OffsetRequest offsetRequest) {
    // The carts with a clearing for a survey of the data owner, paged as in
    // findShoppingCartHeaders. ClearingStatus has no values, so clearingStatus is not read.
    return shoppingCarts.stream()
        .filter(shoppingCart -> shoppingCart.getClearings().stream()
            .anyMatch(clearing -> isSurveyOwner(clearing, dataOwnerId)))
        .skip(offsetRequest.getOffset())
        .limit(offsetRequest.getCount() > 0
            ? offsetRequest.getCount()
            : Integer.MAX_VALUE)
        .collect(Collectors.toList());
  }

  @Override
  public int countShoppingCartsByDataOwnerAndStatus(
      DataOwnerShoppingCart.ClearingStatus clearingStatus, Integer dataOwnerId) {
    return findShoppingCartsByDataOwnerAndStatus(clearingStatus, dataOwnerId,
        new OffsetRequestImpl(0, Integer.MAX_VALUE)).size();
  }

}
