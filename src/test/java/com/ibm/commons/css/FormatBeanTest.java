package com.ibm.commons.css;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.commons.css.api.CSSLengthUnits;
import com.ibm.commons.swt.util.IFigureContext;

import org.junit.jupiter.api.Test;

/**
 * Job: FormatBean parses a style string, sets bold and gives the string back; plus the CSS rules it
 * rests on (keywords, lengths and units).
 */
class FormatBeanTest {

	@Test
	void parsesSetsBoldAndWritesBack() {
		FormatBean bean = new FormatBean("color: red; font-family: Arial, sans-serif");
		assertEquals("red", bean.getColor());
		assertFalse(bean.getFontWeightBold());

		bean.setFontWeightBold(true);
		assertTrue(bean.getFontWeightBold());
		assertEquals("color:red;font-family:Arial, sans-serif;font-weight:bold", bean.getValue());

		bean.setFontWeightBold(false);
		assertEquals("color:red;font-family:Arial, sans-serif", bean.getValue());
	}

	@Test
	void keywordsAreWholeWords() {
		FormatBean bean = new FormatBean("font-family:Arial,sans-serif;text-decoration:underline line-through");
		assertEquals("sans-serif", bean.getFontFamilyOnly());
		assertEquals("Arial", bean.getFontFamily());
		bean.setTextDecorationUnderline(false);
		assertEquals("line-through", bean.getTextEffects());
		bean.setFontFamilyOnly("serif");
		assertEquals("Arial,serif", bean.getAttribute(FormatBean.FONT_FAMILY));
	}

	@Test
	void lengthsKeepOrConvertTheirUnits() {
		FormatBean bean = new FormatBean("margin-left:10px;width:auto");
		assertEquals("10", bean.getMarginLeft());
		assertEquals("px", bean.getUnitsOnly(FormatBean.MARGIN_LEFT));
		bean.setMarginLeft("5");
		assertEquals("5px", bean.getAttribute(FormatBean.MARGIN_LEFT));
		bean.setValueOnly("width", "7");
		assertEquals("auto", bean.getAttribute("width"));
		assertNull(bean.getWidth());
		assertEquals(CSSLengthUnits.AUTO_LITERAL, bean.getWidthUnits());

		IFigureContext figure = new IFigureContext() {
			public int getHeight() {
				return 200;
			}

			public int getWidthAfterPadding() {
				return 400;
			}

			public void dipose() {
			}
		};
		bean.setAttribute("height", "50px");
		bean.setUnitsOnly("height", "%", figure, true, false);
		assertEquals("25%", bean.getAttribute("height"));
		bean.setUnitsOnly("height", "em", figure, true, false);
		assertEquals("3.13em", bean.getAttribute("height"));
		bean.setUnitsOnly("height", "px", null, true, false);
		assertEquals("3.13px", bean.getAttribute("height"));
		bean.setUnitsOnly("width", "px", figure, false, true);
		assertEquals("400px", bean.getAttribute("width"));
		bean.setUnitsOnly("width", "", figure, false, true);
		assertNull(bean.getAttribute("width"));
	}

	@Test
	void splitsValuesFromUnits() {
		assertEquals("1.5", CSSUtils.getValue(" 1.5em "));
		assertEquals("em", CSSUtils.getUnits("1.5em"));
		assertEquals(CSSLengthUnits.PERCENT_LITERAL, CSSUtils.getCSSUnitsOnly("50%"));
		assertNull(CSSUtils.getUnits("12"));
		assertEquals("#{x}", CSSUtils.getValue("#{x}"));
		assertNull(CSSUtils.getUnits("#{x}"));
		assertEquals("thin", CSSUtils.getValue("thin"));
		assertEquals("a,b", CSSUtils.clean(" a , ,b ", ","));
		assertEquals("12px", new CSSLength(12f, CSSLengthUnits.PX_LITERAL).getStyleTag());
	}
}
