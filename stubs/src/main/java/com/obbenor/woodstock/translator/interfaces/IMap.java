/*
 * Stand-in for the translation engine's compiled map (a host engine not in this tree): the
 * translation object that a map in the MapCache holds and that the engine runs.
 */
package com.obbenor.woodstock.translator.interfaces;

public interface IMap {
}
