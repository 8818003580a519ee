/*
 * Wraps every public method of classes in the model package whose names end in Model with around
 * advice that times the call and logs its signature with the elapsed milliseconds. A static
 * initializer creates the single aspect instance through postClinit. aspectOf hands that instance
 * out, and if creation failed it throws NoAspectBoundException carrying the stored cause.
 */
package org.torvovan.aspect.performance;

import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Aspect, which measures execution time of method calls 
 */
@Aspect
public class ModelPerformance {

    private static Logger LOGGER = Logger.getLogger(FacadePerformance.class);
    private static Throwable initFailureCause;

    static {
        try {
            postClinit();
        } catch (Throwable e) {
            // The failure is stored rather than rethrown, so class loading still succeeds and
            // aspectOf can report the cause later.
            initFailureCause = e;
        }
    }

    /**
     * Declaration of Pointcut for ModelPackage
     */
    @Pointcut("execution(public * de.ixrolix.botanik.renbebex.model.*Model.*(..))")
    public void anyPublicMethod() {
    }

    @Around("anyPublicMethod()")
    public Object proceedModelMethod(final ProceedingJoinPoint joinPoint)
            throws Throwable {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuilder("Entering: ").append(joinPoint.toString()).toString());
        }

        StopWatch stopWatch = new StopWatch();
        stopWatch.start();

        // proceed with method call
        Object returnValue = joinPoint.proceed();
        // If proceed throws, the exception propagates before this point, so failed calls produce
        // no timing line.
        stopWatch.stop();

        StringBuilder sb = new StringBuilder(joinPoint.getSignature().toString());
        // A call that lasted 12 ms is logged as its signature followed by " - 12ms".
        sb.append(" - ").append(stopWatch.getTime()).append("ms");
        LOGGER.info(sb.toString());

        return returnValue;
    }

    public static ModelPerformance perSingletonInstance;

    public static ModelPerformance aspectOf() {
        if (perSingletonInstance == null) {
            throw new NoAspectBoundException("org.torvovan.aspect.performance.ModelPerformance", initFailureCause);
        }
        return perSingletonInstance;
    }

    public static boolean hasAspect() {
        return perSingletonInstance != null;
    }

    private static void postClinit() {
        perSingletonInstance = new ModelPerformance();
    }
}
