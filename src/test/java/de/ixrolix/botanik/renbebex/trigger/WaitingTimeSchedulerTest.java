package de.ixrolix.botanik.renbebex.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixrolix.botanik.renbebex.model.CartModel;
import de.ixrolix.botanik.renbebex.model.mock.CartModelMock;
import de.ixrolix.botanik.renbebex.model.mock.PersonModelMock;
import de.ixrolix.botanik.renbebex.types.BaseType;
import de.ixrolix.botanik.renbebex.types.Clearing;
import de.ixrolix.botanik.renbebex.types.ClearingHeader;
import de.ixrolix.botanik.renbebex.types.ClearingHeaderList;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartHeader;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.renbebex.WebAppServer;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

/**
 * The context's scheduler (waiting time from the settings: 14 days) on carts and clearings of its
 * own, since CartModelMock neither publishes nor updates clearing headers.
 */
public class WaitingTimeSchedulerTest {

   /** Serves the carts and clearings below and records what the scheduler does with them. */
   private static final class Carts extends CartModelMock {
      final List<ShoppingCartHeader> requesting = new ArrayList<>();
      final List<Clearing> clearings = new ArrayList<>();
      final List<ShoppingCartHeader> published = new ArrayList<>();

      @Override
      public List<ShoppingCartHeader> findCartHeaders(Person owner, ShoppingCart.Status status) {
         return requesting;
      }

      @Override
      public List<Clearing> findClearings(Person dataOwner, Person requestor, ClearingHeader.Status status) {
         return clearings;
      }

      @Override
      public void publish(ShoppingCartHeader shoppingCartHeader) {
         published.add(shoppingCartHeader);
      }

      @Override
      public List<ClearingHeader> updateClearingHeaders(List<ClearingHeader> clearingHeaders, ClearingHeader.Status newStatus) {
         clearingHeaders.forEach(clearing -> clearing.setStatus(newStatus));
         return clearingHeaders;
      }
   }

   private static ShoppingCart cart(int daysAgo) {
      ShoppingCart cart = new ShoppingCart();
      cart.setUuid(UUID.randomUUID());
      cart.setStatus(ShoppingCart.Status.REQUESTING);
      cart.setModificationDate(LocalDateTime.now().minusDays(daysAgo));
      return cart;
   }

   private static Clearing clearing(ShoppingCart cart, SurveyHeader.Availability availability, int daysAgo) {
      Clearing clearing = new Clearing(new Survey(1, availability.name(), availability, PersonModelMock.getInstance().loadPerson(1)), cart,
            ClearingHeader.Status.OPEN);
      clearing.setCreationDate(LocalDateTime.now().minusDays(daysAgo));
      return clearing;
   }

   @Test
   public void publishesAndDecidesWhatWaitedLongEnoughAndFiresTheTrigger() throws Exception {
      Carts carts = new Carts();
      ShoppingCart old = cart(15);
      ShoppingCart recent = cart(13);
      carts.requesting.addAll(Arrays.asList(old, recent));
      Clearing restricted = clearing(old, SurveyHeader.Availability.RESTRICTED, 15);
      Clearing embargo = clearing(old, SurveyHeader.Availability.EMBARGO, 15);
      Clearing free = clearing(old, SurveyHeader.Availability.FREE, 15);
      Clearing recentRestricted = clearing(recent, SurveyHeader.Availability.RESTRICTED, 13);
      carts.clearings.addAll(Arrays.asList(restricted, embargo, free, recentRestricted));
      List<ClearingHeaderList> fired = new ArrayList<>();
      TriggerManager triggers = new TriggerManager();
      triggers.addListener(new TriggerListener() {
         public void importFinished(Survey importedSurvey) {
         }

         public void delete(BaseType entity) {
         }

         public void saveOrUpdate(BaseType entity) {
            fired.add((ClearingHeaderList) entity);
         }

         public Collection<Class<? extends BaseType>> getTypes() {
            return Collections.singleton(ClearingHeaderList.class);
         }
      });

      WaitingTimeScheduler scheduler = WebAppServer.bean("waitingTimeScheduler", WaitingTimeScheduler.class);
      scheduler.setCartModel(carts);
      scheduler.setTriggerManager(triggers);
      try {
         scheduler.processEveryHour();
      } finally {
         scheduler.setCartModel(WebAppServer.bean("cartModel", CartModel.class));
         scheduler.setTriggerManager(WebAppServer.bean("triggerManager", TriggerManager.class));
      }

      assertEquals(Arrays.asList(old), carts.published);
      assertEquals(ClearingHeader.Status.ACCEPTED, restricted.getStatus());
      assertEquals(ClearingHeader.Status.REJECTED, embargo.getStatus());
      assertEquals(ClearingHeader.Status.OPEN, free.getStatus());
      assertEquals(ClearingHeader.Status.OPEN, recentRestricted.getStatus());
      assertEquals(2, fired.size());
      assertTrue(fired.stream().allMatch(list -> list.getList().size() == 1 && list.isSortedForDataOwner()));
   }
}
