package com.obbenor.woodstock.cdinterop.server;

import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.TransferAgent;

/** Is given each connection a C:D server listener accepts. */
public interface IListenerObserver {
	void notify(TransferAgent transferAgent, DataConduit dataConduit);
}
