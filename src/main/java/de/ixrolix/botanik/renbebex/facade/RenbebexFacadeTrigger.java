/*
 * Notifies a TriggerManager after selected writes pass down the facade chain: saving or deleting
 * persons, samples and surveys, deleting occurrences, updating clearings and requesting cart data.
 * Each override calls super first, so an exception from the chain skips the notification. Saves
 * and updates pass the chain's returned object, except sample saves, which pass a clone carrying
 * the new id. The manager is injected by Spring or set through setTriggerManager.
 */
package de.ixrolix.botanik.renbebex.facade;

import com.rits.cloning.Cloner;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.notification.EmailCreator;
import de.ixrolix.botanik.renbebex.trigger.TriggerManager;
import de.ixrolix.botanik.renbebex.types.Clearing;
import de.ixrolix.botanik.renbebex.types.ClearingHeader;
import de.ixrolix.botanik.renbebex.types.ClearingHeaderList;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartHeader;
import de.ixrolix.botanik.renbebex.types.Survey;

import org.springframework.beans.factory.annotation.Autowired;

public class RenbebexFacadeTrigger extends RenbebexFacadeNoOpImpl
{
   @Autowired
   private TriggerManager triggerManager;
   private Cloner cloner = new Cloner();
   @Autowired
   private EmailCreator emailCreator;

   @Override
   public Person saveOrUpdate(Person person)
   {
      Person savedPerson = super.saveOrUpdate(person);
      triggerManager.update(savedPerson);
      return savedPerson;
   }

   @Override
   public long saveOrUpdate(Sample sample, RenbeBexContext context)
   {
      long id = super.saveOrUpdate(sample, context);
      // The sample is deep-cloned so the new id can be set for the trigger without writing it into
      // the caller's object.
      Sample deepClone = cloner.deepClone(sample);
      // The long id is narrowed to int, so a value past Integer.MAX_VALUE, such as 2147483648,
      // becomes -2147483648.
      deepClone.setId((int) id);
      triggerManager.update(deepClone);
      return id;
   }

   @Override
   public void delete(Person person)
   {
      super.delete(person);
      // delete returns nothing, so the trigger gets the person exactly as the caller passed it.
      triggerManager.delete(person);
   }

   @Override
   public Survey saveOrUpdate(Survey survey)
   {
      Survey saved = super.saveOrUpdate(survey);
      triggerManager.update(saved);
      return saved;
   }

   @Override
   public void delete(Occurrence occurrence)
   {
      super.delete(occurrence);
      triggerManager.delete(occurrence);
   }

   @Override
   public void delete(Sample sample)
   {
      super.delete(sample);
      triggerManager.delete(sample);
   }

   @Override
   public void delete(Survey survey, RenbeBexContext context)
   {
      super.delete(survey, context);
      triggerManager.delete(survey);
   }

   @Override
   public Clearing updateClearing(Clearing clearing, ClearingHeader.Status status, RenbeBexContext context)
   {
      Clearing cl = super.updateClearing(clearing, status, context);
      triggerManager.update(cl);
      return cl;
   }

   @Override
   public ShoppingCart requestData(ShoppingCartHeader shoppingCartHeader, RenbeBexContext context, boolean retrieveSamples)
   {
      ShoppingCart cart = super.requestData(shoppingCartHeader, context, retrieveSamples);
      triggerManager.update(cart);
      return cart;
   }


   @Override
   public ClearingHeaderList updateClearingHeaders(ClearingHeaderList clearingHeaders, ClearingHeader.Status status, RenbeBexContext context)
   {
      clearingHeaders = super.updateClearingHeaders(clearingHeaders, status, context);
      triggerManager.update(clearingHeaders);
      return clearingHeaders;
   }

   /**
    * Without injection or this setter the field stays null. Each overridden call then throws
    * NullPointerException, but only after its write has already gone through next.
    */
   public void setTriggerManager(TriggerManager triggerManager)
   {
      this.triggerManager = triggerManager;
   }
}
