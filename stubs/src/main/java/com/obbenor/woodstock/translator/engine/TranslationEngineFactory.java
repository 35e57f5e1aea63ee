/*
 * Stand-in for the translation engine's factory (a host engine not in this tree): the engine of a
 * map type is the class that the "translator" properties name as engine.<map type>; this tree
 * names none.
 */
package com.obbenor.woodstock.translator.engine;

import com.obbenor.woodstock.translator.interfaces.ITranslationEngine;
import com.obbenor.woodstock.util.frame.Manager;

import java.util.Properties;

public class TranslationEngineFactory {
	public static ITranslationEngine getEngine(int mapType) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		Properties props = Manager.getProperties("translator");
		String className = props == null ? null : props.getProperty("engine." + mapType);
		if (className == null)
			throw new ClassNotFoundException("No translation engine for map type " + mapType);
		try {
			return (ITranslationEngine) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new InstantiationException(e.toString());
		}
	}
}
