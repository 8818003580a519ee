/*
 * Declares a lookup that returns an instance of the requested class.
 */
package org.torvovan.util;

public interface BeanFactory {
	public <T> T getBean(Class<T> clazz);
}
