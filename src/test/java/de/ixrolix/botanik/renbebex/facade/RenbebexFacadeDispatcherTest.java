package de.ixrolix.botanik.renbebex.facade;

import static org.junit.Assert.assertEquals;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.model.mock.OccurrenceModelMock;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.OccurrenceFilter;
import de.ixrolix.botanik.renbebex.types.User;

import java.lang.reflect.Field;
import java.util.UUID;

import org.calrolin.commons.pagination.Page;
import org.calrolin.commons.pagination.impl.PageRequestImpl;
import org.junit.Test;
import org.springframework.util.ReflectionUtils;

public class RenbebexFacadeDispatcherTest {

   @Test
   public void headReachesTheModelsThroughTheWholeChain() {
      RenbebexFacadeDispatcher dispatcher = new RenbebexFacadeDispatcher();
      inject(dispatcher, "occurrenceModel", OccurrenceModelMock.getInstance());
      RenbebexFacade head = new RenbebexFacadeImpl();
      RenbebexFacade last = head;
      for (RenbebexFacade link : new RenbebexFacade[] { new RenbebexFacadeAdjustSurveyes(),
            new RenbebexFacadeSpeciesFilter(), new RenbebexFacadeAccessRestrictions(),
            new RenbebexFacadeAdjustUser(), new RenbebexFacadeValidation(),
            new RenbebexFacadeTrigger(), dispatcher }) {
         last.setNext(link);
         last = link;
      }
      RenbeBexContext context = new RenbeBexContext();
      User user = new User(1);
      user.setPerson(OccurrenceModelMock.getSamples().get(0).getRecorder());
      context.setUser(user);
      // With a recorder the species filter leaves the search alone.
      OccurrenceFilter filter = new OccurrenceFilter();
      filter.setRecorder(user.getPerson());

      Page<Occurrence> page = head.getOccurrencePage(filter, new PageRequestImpl(2, 3), context,
            DataShareOption.NONE);
      assertEquals(3, page.getContent().size());
      assertEquals(user.getPerson().getId(),
            page.getContent().get(0).getSample().getRecorder().getId());
      UUID uuid = OccurrenceModelMock.getValidSampleUUID();
      assertEquals(uuid, head.loadSample(uuid, context, DataShareOption.NONE).getUuid());
   }

   private static void inject(Object target, String fieldName, Object value) {
      Field field = ReflectionUtils.findField(target.getClass(), fieldName);
      ReflectionUtils.makeAccessible(field);
      ReflectionUtils.setField(field, target, value);
   }
}
