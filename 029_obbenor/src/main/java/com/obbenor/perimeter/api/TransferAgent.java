package com.obbenor.perimeter.api;

/**
 * A TransferAgent can both send and receive data.
 *
 * See DataConduit for more information.
 *
 */
public interface TransferAgent
    extends SendAgent, ReceiveAgent
{
}
