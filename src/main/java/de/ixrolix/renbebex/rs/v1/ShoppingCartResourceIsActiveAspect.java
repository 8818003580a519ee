package de.ixrolix.renbebex.rs.v1;

import de.ixrolix.renbebex.model.response.BaseResponse;
import de.ixrolix.renbebex.rs.support.exception.FeatureNotActiveException;
import de.lordarel.configuration.Features;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

/**
 * Aspect for ShoppingCartResource methods to check whether shopping cart feature is active
 */
@Component
@Aspect
public class ShoppingCartResourceIsActiveAspect {

  /**
   * Checks whether shopping cart feature is active
   * 
   * @param jp
   * @return response of type {@code de.ixrolix.renbebex.model.response.*}
   * @throws Throwable
   */
  @Around("execution(public de.ixrolix.renbebex.model.response.* de.ixrolix.renbebex.rs.v1.ShoppingCartResource.*(..))")
  public BaseResponse checkFeatureActive(final ProceedingJoinPoint jp) throws Throwable {
    // Every public response-returning method of ShoppingCartResource passes through here. Turning
    // off RS_CARTS therefore disables the whole endpoint. The flag is read on each call.
    if (Features.RS_CARTS.isActive()) {
      // return response
      return (BaseResponse) jp.proceed();
    } else {
      // throw exception
      throw new FeatureNotActiveException();
    }
  }

}
