package de.ixrolix.renbebex.rs.v1;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.renbebex.model.response.BaseResponse;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Aspect for REST requests to log current logged-in user.
 * 
 */
@Component
@Aspect
public class LogRequestAspect {

  private static final Logger LOGGER = LoggerFactory.getLogger(LogRequestAspect.class);

  @Autowired
  private RenbeBexContext context;

  /**
   * Logs the called REST method and the current user.
   * 
   * @param jp
   * @return response of type {@code de.ixrolix.renbebex.model.response.*}
   * @throws Throwable
   */
  @SuppressWarnings("unused")
  @Around("execution(public de.ixrolix.renbebex.model.response.* de.ixrolix.renbebex.rs.v1.*.*(..))")
  public BaseResponse logRequest(final ProceedingJoinPoint jp) throws Throwable {
    // The call is logged before proceeding, so it is recorded even when the resource method then
    // throws. Requests without a logged-in person are logged with user NONE.
    LOGGER.info("REST call to {}\n\tUser: {}", jp.getSignature().toShortString(),
        getUserName(context.getCurrentPerson()));
    // The pointcut matches any return type in the response package, so this cast expects each of
    // them to extend BaseResponse.
    return (BaseResponse) jp.proceed();
  }

  private String getUserName(final Person currentPerson) {
    return currentPerson != null ? currentPerson.getEmail() : "NONE";
  }

}
