/*
 * Holds a shared static failure counter and a helper that increments any AtomicLong atomically, so
 * concurrent callers lose no counts.
 */
package com.adobe.aem.dermis.api.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counters of the runtime's metrics.
 */
public final class DropwizardUtil {

    /** Operations that failed while their result was being built. */
    public static final AtomicLong executeOperationFailureCounter = new AtomicLong();

    private DropwizardUtil() {
    }

    public static void incrementCounter(AtomicLong counter) {
        counter.incrementAndGet();
    }
}
