package com.obbenor.woodstock.services;

/**
 * The base of adapters that keep running through database outages: the resource monitor's down
 * and up events reach them as adapters of the node; the adapter's own code decides what to do.
 */
public abstract class HandleDbDownUpEvents extends IAdapterImpl {
}
