/*
 * Caches SWT fonts keyed by the string form of their FontData, creating each font on the current
 * display at first request and returning the same instance afterwards; dispose releases the cached
 * fonts and empties the map, so later requests build new fonts.
 */
package com.ibm.commons.swt.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

class DesignerFontRegistry {

    private Map<String /*FontData.toString()*/, Font> _fonts;

    public DesignerFontRegistry() {
        _fonts = new HashMap<String, Font>();
    }
    public Font getFont(FontData fontData) {
        if (fontData == null) {
            return null;
        }
        // FontData values with the same string form share one key and therefore one Font.
        String key = fontData.toString();
        Font font = _fonts.get(key);
        if (font == null) {
            font = new Font(Display.getCurrent(), fontData);
            _fonts.put(key, font);
        }
        return font;
    }
    public void dispose() {
        if (_fonts == null || _fonts.isEmpty()) {
            return;
        }
        for (Font font : _fonts.values()) {
            if (font != null && !font.isDisposed()) {
                font.dispose();
            }
        }
        _fonts.clear();
    }
}
