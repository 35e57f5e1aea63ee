package com.obbenor.perimeter.net;

/**
 * Marker type. The nio wrappers cast it to SelectorWrapper to reach the real selector.
 */
public interface Selector
{
}    /* End interface Selector() */
