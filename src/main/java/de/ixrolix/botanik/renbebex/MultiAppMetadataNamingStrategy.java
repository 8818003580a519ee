package de.ixrolix.botanik.renbebex;

import com.google.common.base.Preconditions;

import java.util.Hashtable;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.jmx.export.naming.ObjectNamingStrategy;
import org.springframework.jmx.support.ObjectNameManager;
import org.springframework.util.ClassUtils;

/**
 * Naming strategy to use MBean names with separate applications.
 * Every object name carries an additional {@code app} key which assigns the JMX bean to a specific application.
 * This is useful if more than one application share the same JMX MBean Server.
 */
public class MultiAppMetadataNamingStrategy implements ObjectNamingStrategy, InitializingBean {

  /**
   * The name of the configured application, to which the managed resources assigned to.
   */
  private String applicationName;


  /**
   * Create a new instance of the {@code MultiAppMetadataNamingStrategy} class.
   * <p>The applicationName field must be set.
   */
  public MultiAppMetadataNamingStrategy() { }

  /**
   * Create a new instance of the {@code MultiAppMetadataNamingStrategy} class.
   * @param  applicationName by which the MBean should be assigned to.
   */
  public MultiAppMetadataNamingStrategy(String applicationName) {
    // Rejects null at once. The no-argument constructor instead defers the check to
    // afterPropertiesSet.
    this.applicationName = Preconditions.checkNotNull(applicationName, "applicationName must not be null");
  }

  /**
   * Set the name of the application configuration, to which the MBean should be assigned to.
   */
  public void setApplicationName(String applicationName) {
    this.applicationName = Preconditions.checkNotNull(applicationName, "applicationName must not be null");

  }

  /**
   * Checks that the application name has been set.
   */
  @Override
  public void afterPropertiesSet() throws Exception {
    // Spring calls this after injecting properties, so a bean built with the no-argument
    // constructor and no setter fails at startup, not on first export.
    if (this.applicationName == null) {
      throw new IllegalArgumentException("Property 'applicationName' is required");
    }
  }

  /**
   * Get the ObjectName for the managed resource instance, taking the type and value of the {@code beankey} parameter into account.
   * The JMX domain name is determined by using the given managed bean's package name.
   * @param managedBean the bean instance
   * @param beanKey the key associated with the managed bean instance
   * @return the ObjectName instance
   */
  @Override
  public ObjectName getObjectName(Object managedBean, String beanKey) throws MalformedObjectNameException {

    // Unwraps AOP proxies so that the domain and type come from the target class, not from the
    // generated proxy class.
    Class<?> managedClass = AopUtils.getTargetClass(managedBean);

    // All beans of one package share one JMX domain. The app key below keeps several applications
    // apart within it.
    String domain = ClassUtils.getPackageName(managedClass);

    // the type is the short name of the managed class, the name is the bean key
    Hashtable<String, String> keys = new Hashtable<String, String>();
    // For example, a LoggingMBean under key "logging" in app "renbebex" is named
    // de.ixrolix.botanik.renbebex with type=LoggingMBean, name=logging, app=renbebex.
    keys.put("type", ClassUtils.getShortName(managedClass));
    // Hashtable rejects null values, so a null beanKey or an unset applicationName throws
    // NullPointerException here.
    keys.put("name", beanKey);
    keys.put("app", applicationName);

    return ObjectNameManager.getInstance(domain, keys);
  }

}
