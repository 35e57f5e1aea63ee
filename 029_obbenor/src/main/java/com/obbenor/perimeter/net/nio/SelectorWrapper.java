/*
 * Holds a java.nio Selector behind the empty platform Selector interface; channel wrappers cast to
 * this class and call getTarget() to register with it.
 */
package com.obbenor.perimeter.net.nio;

import com.obbenor.perimeter.net.Selector;

public class SelectorWrapper implements Selector
{
    private java.nio.channels.Selector wrappedObject;

    public SelectorWrapper(java.nio.channels.Selector wrapped)
    {
        wrappedObject = wrapped;
    }

    public java.nio.channels.Selector getTarget()
    {
        return this.wrappedObject;
    }    /* End method getTarget() */

}    /* End class SelectorWrapper() */
