package com.obbenor.perimeter.api;

import java.util.Collections;
import java.util.Map;

import org.apache.log4j.MDC;

/**
 * Base class to provide context during a runnable execution.
 *
 */
public abstract class ContextRunnable
    implements Runnable
{
    private final Map<String, ?> context;

    /** Constructor for when using multiple elements in the context. */
    public ContextRunnable(Map<String, ?> context)
    {
        this.context = context;
    }

    /** Constructor for when using one element in the context. */
    public ContextRunnable(String key, Object value)
    {
        // The single-entry map is immutable.
        this.context = Collections.singletonMap(key, value);
    }

    /** Do the work, for implementation. */
    public abstract void body();

    /**
     * Do the work and provide the context.
     */
    public final void run()
    {
        // loadMDC sits inside the try, so the keys are removed even if loading or body throws.
        try
        {
            loadMDC(context);
            body();
        }
        finally
        {
            restoreMDC(context);
        }
    }

    /**
     * Removes the context of this call from the Mapped Diagnostic Context
     * in the logging system.
     */
    public static void restoreMDC(Map<String, ?> context)
    {
        // Removes the keys rather than restoring earlier values, so any MDC entry with the same
        // key that was set before run is lost.
        for(String key : context.keySet())
            MDC.remove(key);
    }

    /**
     * Loads the context of this call for the Mapped Diagnostic Context
     * in the logging system.
     */
    public static void loadMDC(Map<String, ?> context)
    {
        for(String key : context.keySet())
            MDC.put(key, context.get(key));
    }
}
