/*
 * Stand-in for the translation engine's compiled map (a host engine not in this tree): the
 * translation object that a map in the MapCache holds and that the engine runs.
 */
package com.obbenor.woodstock.translator.interfaces;

public interface IMap {
	/** Whether the map's input or output holds binary data (BIN segments). */
	boolean inputHasBinary();

	boolean outputHasBinary();

	/** Whether the map writes its output to a database rather than to a document. */
	boolean isOutputSQL();
}
