/*
 * An around advice times each matched dispatcher call with a StopWatch and logs entry at DEBUG.
 * When the call returns, it logs the signature, the session id if a context is available, and the
 * elapsed milliseconds.
 */
package org.torvovan.aspect.performance;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;

import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Logs the run time of every public non-setter method of RenbebexFacadeDispatcher at INFO.
 */
@Aspect
@Configurable
public class FacadePerformance {

	private static final Logger LOGGER = Logger
			.getLogger(FacadePerformance.class);

	/**
	 * This field may stay null, in which case the advice leaves out the session part.
	 */
	@Autowired
	private RenbeBexContext renbeBexContext;

	@Pointcut("execution(public * de.ixrolix.botanik.renbebex.facade.RenbebexFacadeDispatcher.*(..))")
	public void anyPublicMethod() {
	}

	@Pointcut("execution(public * de.ixrolix.botanik.renbebex.facade.RenbebexFacadeDispatcher.set*(..))")
	public void anyPublicSetter() {
	}

	@Pointcut("anyPublicMethod() && anyPublicSetter()")
	public void anyPublicMethodButSetter() {
	}

	@Around("anyPublicMethod() && (!anyPublicSetter())")
	public Object proceedModelMethod(ProceedingJoinPoint joinPoint)
			throws Throwable {
		StopWatch stopWatch = new StopWatch();
		stopWatch.start();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new StringBuilder("Entering: ").append(
					joinPoint.toString()).toString());
		}
		// If the call throws, the stop and logging below are skipped, so a failed call leaves no
		// timing line and its exception propagates unchanged.
		Object returnValue = joinPoint.proceed();
		stopWatch.stop();
		StringBuilder sb = new StringBuilder(joinPoint.getSignature()
				.toString());
		if (renbeBexContext != null)
			try {
				sb.append("Session: ");
				sb.append(renbeBexContext.getSessionId());
			} catch (Exception e) {
				// do nothing
			}
		sb.append(" - ");
		sb.append(stopWatch.getTime());
		sb.append("ms");
		LOGGER.info(sb.toString());
		return returnValue;
	}
}
