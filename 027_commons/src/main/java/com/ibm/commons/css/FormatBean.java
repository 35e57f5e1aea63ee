/*
 * Gives property-level read and write access to a CSS style declaration held by a
 * CSSStyleTagWrapper, which may wrap a plain style string or be a DataNodeStyleWrapper bound to a
 * data node attribute. Typed getters and setters name a property constant and go through
 * getAttribute and setAttribute, which forward to the wrapper, while getValue returns the
 * wrapper's whole style text. Keyword flags such as bold or underline are added to or removed from
 * a property's space-separated value, while text alignment holds a single value. Font family keeps
 * a generic family such as serif as a separate comma-joined part, and length helpers split values
 * into number and units and can convert units through pixel sizes taken from a figure.
 */
package com.ibm.commons.css;

import com.ibm.commons.css.api.CSSLengthUnits;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.swt.ResourceHandler;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.swt.util.IFigureContext;
import com.ibm.commons.util.StringUtil;

public class FormatBean {

    //	Returned if a value is null
    public static final String EMPTY_STRING = "";

    //	The default tags
    public static final String DEFAULT_STYLE_ATTR = "defaultStyle";
    public static final String FONT_SHORTHAND = "font";
    public static final String BORDER_SHORTHAND = "border";
    public static final String BACKGROUND_SHORTHAND = "background";
    public static final String MARGIN_SHORTHAND = "margin";
    public static final String PADDING_SHORTHAND = "padding";

    //The supported format tags
    public static final String FONT_SIZE = "font-size";
    public static final String BORDER_COLOR = "border-color";
    public static final String BORDER_STYLE = "border-style";
    public static final String BORDER_WIDTH = "border-width";
    public static final String FONT_FAMILY = "font-family";
    public static final String TEXT_EFFECTS = "text-decoration";
    public static final String FONT_STYLE = "font-style";
    public static final String COLOR = "color";
    public static final String TEXT_ALIGN = "text-align";
    public static final String FONT_WEIGHT = "font-weight";
    public static final String PADDING_LEFT = "padding-left";
    public static final String PADDING_TOP = "padding-top";
    public static final String PADDING_RIGHT = "padding-right";
    public static final String PADDING_BOTTOM = "padding-bottom";
    public static final String MARGIN_LEFT = "margin-left";
    public static final String MARGIN_TOP = "margin-top";
    public static final String MARGIN_RIGHT = "margin-right";
    public static final String MARGIN_BOTTOM = "margin-bottom";
    public static final String BACKGROUND_COLOR = "background-color";
    public static final String BACKGROUND_IMAGE = "background-image";
    public static final String BACKGROUND_REPEAT = "background-repeat";
    public static final String BACKGROUND_ATTACHMENT = "background-attachment";
    public static final String BACKGROUND_POSITION = "background-position";

    /**
     * Joins a specific font family to its generic family, and is the separator passed to
     * CSSUtils.clean when a keyword is removed.
     */
    private static final String SEPARATOR = ",";

    /**
     * Generic families tracked apart from the specific family; getFontFamilyOnly and
     * setFontFamilyOnly test them in this order, and the first one that CSSUtils.contains finds
     * wins.
     */
    public static final String[] FONT_FAMILY_ONLY = {
        "serif", "sans-serif"
    };

    private static final String BOLD = "bold";
    private static final String ITALIC = "italic";
    private static final String UNDERLINE = "underline";
    private static final String ALIGN_LEFT = "left";
    private static final String ALIGN_RIGHT = "right";
    private static final String ALIGN_JUSTIFY = "justify";
    private static final String ALIGN_CENTER = "center";
    private static final String STRIKE = "line-through";

    /**
     * Holds the style that the base getAttribute and setAttribute act on; getValue reads its full
     * style string.
     */
    private CSSStyleTagWrapper _wrapper = null;

    /**
     * Plain flag kept on the bean only; it is never written into the style.
     */
    private boolean _defStyle;


    public FormatBean() {
        super();
        this._wrapper = new CSSStyleTagWrapper();
    }

    /**
     * Uses the given wrapper as is, so changes made through this bean show in that wrapper and in
     * anything else holding it.
     */
    public FormatBean(CSSStyleTagWrapper wrapper) {
        super();
        this._wrapper = wrapper;
    }

    /**
     * Construction to wrap a data node. The attribute of the data node where the style information
     * is placed is defaulted to "style"
     * @param node
     */
    public FormatBean(DataNode node) {
        super();
        // Binds to the node's "style" attribute and loads its current value at once.
        this._wrapper = new DataNodeStyleWrapper(node);
    }

    /**
     * Construction to wrap a data node using an arbitrary attribute for where the style is stored
     * @param node
     */
    public FormatBean(DataNode node, String styleAttrName) {
        super();
        this._wrapper = new DataNodeStyleWrapper(node, styleAttrName);
    }

    /**
     * Retargets the node attribute and reloads the style from it; this only works with the wrapper
     * made by the DataNode constructors and otherwise throws IllegalArgumentException.
     */
    public void setStyleAttr(String styleAttrName){
        if(_wrapper instanceof DataNodeStyleWrapper){
            DataNodeStyleWrapper dataNodeStyleWrapper = (DataNodeStyleWrapper)_wrapper;
            dataNodeStyleWrapper.setStyleAttr(styleAttrName);
        }else{
            throw new IllegalArgumentException(ResourceHandler.getString("FormatBean.WrappermustbeoftypeDataNodeStyleW"));         //$NON-NLS-1$
        }
    }

    /**
     * Establish as a FormatBean as a wrapper around this style string
     * @param style
     */
    public FormatBean(String style) {
        super();
        this._wrapper = new CSSStyleTagWrapper(style);
    }

    private  String clean(String s) {
        return CSSUtils.clean(s, SEPARATOR);
    }

    /**
     * Every typed getter and setter goes through this and setAttribute, so a subclass that
     * overrides the pair, as NonStyledFormatBean does, redirects all of them.
     */
    public  String getAttribute(String attributeName) {
        return this._wrapper.getAttribute(attributeName);
    }

    public  String getBackgroundAttachment() {
        return this.getAttribute(BACKGROUND_ATTACHMENT);
    }

    public  String getBackgroundColor() {
        return this.getAttribute(BACKGROUND_COLOR);
    }

    public  String getBackgroundImage() {
        return this.getAttribute(BACKGROUND_IMAGE);
    }

    public  String getBackgroundPosition() {
        return this.getAttribute(BACKGROUND_POSITION);
    }

    public String getBackgroundRepeat() {
        return this.getAttribute(BACKGROUND_REPEAT);
    }

    /**
     * True only when the property has a value and CSSUtils.contains finds the keyword in it; an
     * empty or missing value gives false.
     */
    private  boolean getBooleanAttribute(String attributeName, String keyword) {
        String attribute = this.getAttribute(attributeName);
        if (StringUtil.isEmpty(attribute)) {
            return false;
        } else if (CSSUtils.contains(attribute, keyword)) {
            return true;
        } else {
            return false;
        }
    }

    public  String getBorderColor() {
        return this.getAttribute(BORDER_COLOR);
    }

    public  String getBorderStyle() {
        return this.getAttribute(BORDER_STYLE);
    }

    public  String getBorderWidth() {
        return this.getAttribute(BORDER_WIDTH);
    }

    public String getColor() {
        return this.getAttribute(COLOR);
    }

    public boolean getDefaultStyle() {
        return _defStyle;
    }

    /**
     * Returns the specific family without its generic part. With no generic family the raw value
     * comes back, and a value that is only the generic family (compared lowercased and trimmed)
     * gives null. For "Arial, serif", where getFontFamilyOnly yields "serif", the comma at index 5
     * gives "Arial". With a generic family but no comma the result is null.
     */
    public String getFontFamily() {
        String attribute = this.getAttribute(FONT_FAMILY);
        //		If any only family attributes are set, return null for the rest
        String fontFamilyOnly = this.getFontFamilyOnly();
        if (StringUtil.isEmpty(fontFamilyOnly)) {
            return attribute;
        } else if (fontFamilyOnly.toLowerCase().equals(attribute
                .toLowerCase().trim())) {
            return null;
        } else {
            //				if family and only values specified
            //				then return only family values
            int indexOf = attribute.indexOf(SEPARATOR);
            if (indexOf != -1) {
                return attribute.substring(0, indexOf).trim();
            }
            return null;
        }
    }

    /**
     * Returns the first generic family found in the font-family value, or null when none is
     * present.
     */
    public String getFontFamilyOnly() {
        String attribute = this.getAttribute(FONT_FAMILY);
        for (int i = 0; i < FONT_FAMILY_ONLY.length; i++) {
            String fontFamily = FONT_FAMILY_ONLY[i];
            if (CSSUtils.contains(attribute, fontFamily)) {
                return fontFamily;
            }
        }
        return null;
    }

    public String getFontSize() {
        return this.getAttribute(FONT_SIZE);
    }

    public String getFontStyle() {
        return this.getAttribute(FONT_STYLE);
    }

    public boolean getFontStyleItalic() {
        return this.getBooleanAttribute(FONT_STYLE, ITALIC);
    }

    public boolean getFontWeightBold() {
        return this.getBooleanAttribute(FONT_WEIGHT, BOLD);
    }

    /**
     * Margin and padding getters return only the number without its units, through getValueOnly;
     * the matching setters use setValueOnly so the stored units are kept.
     */
    public  String getMarginBottom() {
        return this.getValueOnly(MARGIN_BOTTOM);
    }

    public  String getMarginLeft() {
        return this.getValueOnly(MARGIN_LEFT);
    }

    public  String getMarginRight() {
        return this.getValueOnly(MARGIN_RIGHT);
    }

    public  String getMarginTop() {
        return this.getValueOnly(MARGIN_TOP);
    }

    public  String getPaddingBottom() {
        return this.getValueOnly(PADDING_BOTTOM);
    }

    public  String getPaddingLeft() {
        return this.getValueOnly(PADDING_LEFT);
    }

    public  String getPaddingRight() {
        return this.getValueOnly(PADDING_RIGHT);
    }

    public  String getPaddingTop() {
        return this.getValueOnly(PADDING_TOP);
    }

    /**
     * Exact match only, ignoring case: "left" matches ALIGN_LEFT but "left top" does not, and a
     * null value gives false.
     */
    private  boolean getSingleBooleanAttribute(String attributeName,
            String keyword) {
        String attribute = this.getAttribute(attributeName);
        return keyword.trim().equalsIgnoreCase(attribute);
    }

    public String getTextAlign() {
        return this.getAttribute(TEXT_ALIGN);
    }

    public  boolean getTextAlignCenter() {
        return this.getSingleBooleanAttribute(TEXT_ALIGN, ALIGN_CENTER);
    }

    public  boolean getTextAlignJustify() {
        return this.getSingleBooleanAttribute(TEXT_ALIGN, ALIGN_JUSTIFY);
    }

    public  boolean getTextAlignLeft() {
        return this.getSingleBooleanAttribute(TEXT_ALIGN, ALIGN_LEFT);
    }

    /**
     * Always false; no stored value maps to a reset state, and setTextAlignReset only clears the
     * alignment.
     */
    public boolean getTextAlignReset() {
        return false;
    }
    public  boolean getTextAlignRight() {
        return this.getSingleBooleanAttribute(TEXT_ALIGN, ALIGN_RIGHT);
    }

    public boolean getTextDecorationStrike() {
        return this.getBooleanAttribute(TEXT_EFFECTS, STRIKE);
    }

    public boolean getTextDecorationUnderline() {
        return this.getBooleanAttribute(TEXT_EFFECTS, UNDERLINE);
    }

    //	///////////////////////////////////////////////////////////////
    //	TEXT EFFECT
    //	///////////////////////////////////////////////////////////////

    public  String getTextEffects() {
        return this.getAttribute(TEXT_EFFECTS);
    }

    /**
     * Returns the units of a particular attribute value.
     * @param attributeName
     * @return
     */
    public  String getUnitsOnly(String attributeName){ 
        // Splits the stored value with CSSUtils.getUnits; getValueOnly gives the matching number
        // part.
        return CSSUtils.getUnits(this.getAttribute(attributeName));
    } 

    public  String getValue(){
        // Reads the wrapper directly, so it returns the wrapper's style text even in a subclass
        // that overrides getAttribute.
        return this._wrapper.getStyleValue();
    }

    public  String getValueOnly(String attributeName) {
        return CSSUtils.getValue(this.getAttribute(attributeName));
    }

    public  void setAttribute(String attributeName, String attributeValue) {
        this._wrapper.setAttribute(attributeName, attributeValue);
    }


    public void setBackgroundAttachment(String value) {
        this.setAttribute(BACKGROUND_ATTACHMENT, value);
    }

    public void setBackgroundColor(String value) {
        this.setAttribute(BACKGROUND_COLOR, value);
    }

    public void setBackgroundImage(String value) {
        this.setAttribute(BACKGROUND_IMAGE, value);
    }

    public void setBackgroundPosition(String value) {
        this.setAttribute(BACKGROUND_POSITION, value);
    }

    public void setBackgroundRepeat(String value) {
        this.setAttribute(BACKGROUND_REPEAT, value);
    }

    /**
     * Adds or removes one keyword in a space-separated value and leaves the other keywords alone.
     * If the keyword is present and enabled is true, nothing changes. If it is present and enabled
     * is false, the keyword is replaced by an empty string and CSSUtils.clean tidies what is left.
     * If it is absent and enabled is true, it becomes the whole value when that is empty, or is
     * appended after a space, so underline added to "line-through" gives "line-through underline".
     * If it is absent and enabled is false, nothing changes.
     */
    private void setBooleanAttribute(String attributeName, String keyword,
            boolean enabled) {
        String attribute = this.getAttribute(attributeName);
        if (CSSUtils.contains(attribute, keyword)) {
            if (enabled) {
                return;
            }
            this.setAttribute(attributeName, clean(StringUtil.replace(attribute,keyword, "")));
        } else {
            if (enabled) {
                if (StringUtil.isEmpty(attribute)) {
                    this.setAttribute(attributeName, keyword);
                } else {
                    this.setAttribute(attributeName, attribute + " " + keyword);
                }
            }
        }
    }

    public void setBorderColor(String value) {
        this.setAttribute(BORDER_COLOR, value);
    }

    public void setBorderStyle(String value) {
        this.setAttribute(BORDER_STYLE, value);
    }

    public void setBorderWidth(String value) {
        this.setAttribute(BORDER_WIDTH, value);
    }


    public void setColor(String value) {
        this.setAttribute(COLOR, value);
    }

    public void setDefaultStyle(boolean defStyle) {
        this._defStyle = defStyle;
    }

    /**
     * Keeps any generic family already stored: with "Times,serif" stored, setting "Arial" writes
     * "Arial,serif", and an empty family leaves just "serif". With no generic family stored, the
     * value is written as given.
     */
    public void setFontFamily(String family) {
        String fontFamilyOnly = this.getFontFamilyOnly();
        if (fontFamilyOnly != null) {
            if (StringUtil.isEmpty(family)) {
                this.setAttribute(FONT_FAMILY, fontFamilyOnly);
            } else {
                this.setAttribute(FONT_FAMILY, family + SEPARATOR
                        + fontFamilyOnly);
            }
        } else {
            this.setAttribute(FONT_FAMILY, family);
        }
    }

    /**
     * Swaps an existing generic family in place and then runs CSSUtils.clean, so "Arial,serif" set
     * to "sans-serif" is rewritten from "Arial,sans-serif".
     */
    public void setFontFamilyOnly(String familyOnly) {
        String attribute = this.getAttribute(FONT_FAMILY);
        if (!StringUtil.isEmpty(attribute)) {
            //Make sure that attribute does not already have a only value
            for (int i = 0; i < FONT_FAMILY_ONLY.length; i++) {
                String fontFamily = FONT_FAMILY_ONLY[i];
                if (CSSUtils.contains(attribute, fontFamily)) {
                    String out = StringUtil.replace(attribute, fontFamily, familyOnly);
                    this.setAttribute(FONT_FAMILY, clean(out));
                   return;
                }
            }
            //attribute is non-empty and does not already have a only value
            if (StringUtil.isNotEmpty(familyOnly)) {
                this.setAttribute(FONT_FAMILY, attribute
                        + SEPARATOR + familyOnly);
            }
            return;
        } else {
            // Nothing is stored yet, so the generic family becomes the whole value.
            this.setAttribute(FONT_FAMILY, familyOnly);
        }
    }

    public  void setFontSize(String value) {
        this.setAttribute(FONT_SIZE, value);
    }

    public  void setFontStyle(String value) {
        this.setAttribute(FONT_STYLE, value);
    }

    public  void setFontStyleItalic(boolean enabled) {
        this.setBooleanAttribute(FONT_STYLE, ITALIC, enabled);
    }

    public  void setFontWeightBold(boolean enabled) {
        this.setBooleanAttribute(FONT_WEIGHT, BOLD, enabled);
    }

    public  void setMarginBottom(String value) {
        this.setValueOnly(MARGIN_BOTTOM, value);
    }

    public  void setMarginLeft(String value) {
        this.setValueOnly(MARGIN_LEFT, value);
    }

    public  void setMarginRight(String value) {
        this.setValueOnly(MARGIN_RIGHT, value);
    }

    public  void setMarginTop(String value) {
        this.setValueOnly(MARGIN_TOP, value);
    }

    public  void setPaddingBottom(String value) {
        this.setValueOnly(PADDING_BOTTOM, value);
    }

    public  void setPaddingLeft(String value) {
        this.setValueOnly(PADDING_LEFT, value);
    }

    public  void setPaddingRight(String value) {
        this.setValueOnly(PADDING_RIGHT, value);
    }

    public  void setPaddingTop(String value) {
        this.setValueOnly(PADDING_TOP, value);
    }

    /**
     * Writes the keyword when enabled; when disabled it clears the property whatever it holds, so
     * setTextAlignLeft(false) also clears a stored "right".
     */
    private  void setSingleBooleanAttribute(String attributeName,
            String keyword, boolean enabled) {
        if (enabled) {
            this.setAttribute(attributeName, keyword);
        } else {
            this.setAttribute(attributeName, EMPTY_STRING);
        }
    }

    public  void setTextAlign(String value) {
        // Values that StringUtil.isFalseValue reports as false clear the alignment instead of
        // being stored.
        if(StringUtil.isFalseValue(value)){
            setAttribute(TEXT_ALIGN, EMPTY_STRING);
        }else{
            setAttribute(TEXT_ALIGN, value);
        }
    }

    public  void setTextAlignCenter(boolean enabled) {
        this.setSingleBooleanAttribute(TEXT_ALIGN, ALIGN_CENTER, enabled);
    }

    public  void setTextAlignJustify(boolean enabled) {
        this.setSingleBooleanAttribute(TEXT_ALIGN, ALIGN_JUSTIFY, enabled);
    }

    public  void setTextAlignLeft(boolean enabled) {
        this.setSingleBooleanAttribute(TEXT_ALIGN, ALIGN_LEFT, enabled);
    }


    public  void setTextAlignReset(boolean reset) {
        // The argument is ignored; every call clears the alignment.
        this.setAttribute(TEXT_ALIGN, EMPTY_STRING);
    }

    public  void setTextAlignRight(boolean enabled) {
        this.setSingleBooleanAttribute(TEXT_ALIGN, ALIGN_RIGHT, enabled);
    }

    public void setTextDecorationStrike(boolean enabled) {
        this.setBooleanAttribute(TEXT_EFFECTS, STRIKE, enabled);
    }

    public void setTextDecorationUnderline(boolean enabled) {
        this.setBooleanAttribute(TEXT_EFFECTS, UNDERLINE, enabled);
    }

    public  void setTextEffects(String value) {
        this.setAttribute(TEXT_EFFECTS, value);
    }

    /**
     * Modifies the units of a attribute. 
     * @param attributeName
     * @param units
     * @param bean
     * @param vertical Is the value being set vertical or horizontal?
     * @param isRelativeTo Is a non-numeric value taken relative to the figure size?
     */
    public  void setUnitsOnly(String attributeName, String units, IFigureContext bean, boolean vertical, boolean isRelativeTo){
        // Empty units clear the property by writing null.
        if (StringUtil.isEmpty(units)) {
            this.setAttribute(attributeName, null);
            return;
        }
        // Keeps only the number part of the current value, or an empty string when there is none,
        // to be given new units below.
        String value = CSSUtils.getValue(this.getAttribute(attributeName));
        if (value == null) {
            value = EMPTY_STRING;
        }
        // Computed unit text is appended to the bare number with no conversion.
        if(ComputedValueUtils.isStringComputed(units)){
            this.setAttribute(attributeName, value + units);
            return;
        }

        //		Checks to convert values appropriately between any units
        CSSLengthUnits from = CSSUtils.getCSSUnitsOnly(this.getAttribute(attributeName));
        CSSLengthUnits to = CSSLengthUnits.getFromEntireTag(units);
        if (to.equals(CSSLengthUnits.AUTO_LITERAL)) {
            this.setAttribute(attributeName, CSSLengthUnits.getCSSValue(CSSLengthUnits.AUTO_LITERAL));
            return;
        }
        CSSLength length = null;
        // A computed number cannot be converted, so the target units' CSS text is simply appended
        // to it.
        if(ComputedValueUtils.isStringComputed(value)){
            this.setAttribute(attributeName, value + CSSLengthUnits.getCSSValue(to));
            return;
        }

        //settting doubles
        Double dValue = null;
        // A value that is not a number, including the empty string, leaves dValue null and takes
        // the pixel branch below.
        try{
            dValue = new Double(value);
        }catch(NumberFormatException e){
        }
        if(dValue!= null){
            // Without source units or a figure context the number is kept and only the units
            // change, so 10 with target em becomes 10 em. Otherwise the number is converted to
            // pixels with the figure and back into the target units, along the vertical or
            // horizontal axis.
            if(from == null ||  bean == null){
                length = new CSSLength(dValue.floatValue(), to);
            }else{
                int pixels = ConversionUtils.convertLengthToPixels(new CSSLength(dValue.floatValue(), from), bean, vertical);
                CSSLength preferredLength = ConversionUtils.convertPixelsToLength(pixels, to, bean, vertical);
                length = preferredLength;
            }
            value = length.getStyleTag();
        }else{
            // With no usable number, the base is the figure's height or its width after padding
            // when isRelativeTo is set and a figure is given, and 0 pixels otherwise; that base is
            // then expressed in the target units.
            int pixelValue = isRelativeTo && bean != null ?
                    (vertical ? bean.getHeight() :bean.getWidthAfterPadding()) : 0;
                    length = ConversionUtils.convertPixelsToLength(pixelValue, to, bean, vertical);
                    value = length.getStyleTag();
        }
        this.setAttribute(attributeName, value);
    }


    public  void setValueOnly(String attributeName, String value) {
        // Replaces the number and keeps the stored units: if getUnits reports "px", value "8"
        // writes "8px". With no units the value is written bare, and when the units are the auto
        // literal nothing is written.
        String units = CSSUtils.getUnits(this.getAttribute(attributeName));
        if(!StringUtil.equals(units, CSSLengthUnits.getCSSValue(CSSLengthUnits.AUTO_LITERAL))){
            if (units != null) {
                this.setAttribute(attributeName, value + units);
            } else {
                this.setAttribute(attributeName, value + EMPTY_STRING);
            }
        }
    }


    public CSSLengthUnits getWidthUnits(){
        // Units part of the width property; getHeightUnits does the same for height.
        return CSSUtils.getCSSUnitsOnly(getAttribute("width"));
    }
    public CSSLengthUnits getHeightUnits(){
        return CSSUtils.getCSSUnitsOnly(getAttribute("height"));
    }
    public Double getWidth(){
        // Number part of width as a Double, or null when it is unset or not a number; getHeight
        // does the same for height.
        return getDoubleValue(CSSUtils.getValue(getAttribute("width")));
    }
    public void setHeight(double v, CSSLengthUnits units){
        // Null units leave the property unchanged; the double is written in Java's default form,
        // so 12 becomes "12.0" followed by the units' CSS text.
        if(units != null){
            this.setAttribute("height", v + CSSLengthUnits.getCSSValue(units));
        }
    }
    public void setWidth(double v, CSSLengthUnits units){
        if(units != null){
            this.setAttribute("width", v + CSSLengthUnits.getCSSValue(units));
        }
    }
    /**
     * Null input, or text that Double cannot parse, gives null instead of an exception.
     */
    private  Double getDoubleValue(String s){
        Double value = null;
        if(s != null){
            try{
                value = new Double(s);
            }catch(NumberFormatException e){
                value = null;
            }
        }
        return value;
    }
    public Double getHeight(){
        return getDoubleValue(CSSUtils.getValue(getAttribute("height")));
    }


}
