package de.ixrolix.renbebex.rs.v1;

import de.ixrolix.renbebex.model.response.BaseResponse;

import org.apache.commons.lang3.time.StopWatch;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

/**
 * Aspect for REST requests in order to measure time for request processing.
 * 
 */
@Component
@Aspect
public class UpdateResponseAspect {

  /**
   * Adds the processing time to the meta data of the REST call response.
   * 
   * @param jp
   * @return response of type {@code de.ixrolix.renbebex.model.response.*}
   * @throws Throwable
   */
  @SuppressWarnings("unused")
  @Around("execution(public de.ixrolix.renbebex.model.response.* de.ixrolix.renbebex.rs.v1.*.*(..))")
  public BaseResponse updateResponse(final ProceedingJoinPoint jp) throws Throwable {
    final StopWatch stopWatch = new StopWatch();
    stopWatch.start();
    // If the resource method throws, the exception propagates and no time is recorded.
    final BaseResponse baseResponse = (BaseResponse) jp.proceed();
    stopWatch.stop();
    // getTime is in milliseconds and covers only the proceeding call, not response serialization.
    baseResponse.metaData.creationTime = stopWatch.getTime();
    return baseResponse;
  }

}
