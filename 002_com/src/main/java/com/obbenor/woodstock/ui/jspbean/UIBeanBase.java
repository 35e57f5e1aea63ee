package com.obbenor.woodstock.ui.jspbean;

/**
 * What the admin UI's page beans share: the texts of the user's language, the bar that pages
 * through a long list, and the images and spacer cells the pages' tables are laid out with.
 */
public class UIBeanBase {
	protected LangBean langbean;

	public void setLang(LangBean lang) {
		langbean = lang;
	}

	/**
	 * Links to each page of a list of total items, pageSize a page; the page at pos is shown, not
	 * linked. A link is url with the parameter pos set to the page's first item.
	 */
	public String jumpbar(String url, String label, int total, int pageSize, int pos) {
		StringBuffer buf = new StringBuffer();
		if (pageSize <= 0 || total <= pageSize)
			return "";
		String sep = url.endsWith("?") || url.endsWith("&") ? "" : "&";
		buf.append(langbean == null ? label : langbean.getHTMLValue(label)).append(": ");
		for (int first = 0, page = 1; first < total; first += pageSize, page++) {
			if (pos >= first && pos < first + pageSize)
				buf.append("<b>").append(page).append("</b> ");
			else
				buf.append("<a class='opsLink' href='").append(url).append(sep).append("pos=").append(first)
						.append("'>").append(page).append("</a> ");
		}
		return buf.toString();
	}

	/** As makeImage(buf, image, width, height, name, null). */
	public void makeImage(StringBuffer buf, String image, String width, String height, String name) {
		makeImage(buf, image, width, height, name, null);
	}

	/**
	 * An img tag. The image is a key of the language texts giving its source, or the source itself;
	 * width, height and name are left out when null, and extra is written into the tag as it is.
	 */
	public void makeImage(StringBuffer buf, String image, String width, String height, String name, String extra) {
		buf.append("<img src='").append(langbean == null ? image : langbean.getValue(image)).append("' border=0");
		if (width != null)
			buf.append(" width='").append(width).append("'");
		if (height != null)
			buf.append(" height='").append(height).append("'");
		if (name != null)
			buf.append(" name='").append(name).append("'");
		if (extra != null)
			buf.append(' ').append(extra);
		buf.append(">");
	}

	/** A table border cell, one pixel wide. */
	public void addVSpace(StringBuffer buf) {
		addVSpace(buf, "tblBorder", "1", "1");
	}

	/** A spacer cell of the class (none when null), width and height (left out when null). */
	public void addVSpace(StringBuffer buf, String className, String width, String height) {
		buf.append("<td");
		if (className != null)
			buf.append(" class='").append(className).append("'");
		buf.append(" width='").append(width).append("'>");
		makeImage(buf, "images.spacer", width, height, null);
		buf.append("</td>");
	}

	/** A table border row across that many columns, one pixel high. */
	public void addHSpace(StringBuffer buf, String colspan) {
		addHSpace(buf, colspan, "tblBorder", "1");
	}

	/** A spacer row across that many columns, of the class (none when null) and height. */
	public void addHSpace(StringBuffer buf, String colspan, String className, String height) {
		buf.append("<tr><td colspan='").append(colspan).append("'");
		if (className != null)
			buf.append(" class='").append(className).append("'");
		buf.append(" height='").append(height).append("'>");
		makeImage(buf, "images.spacer", null, height, null);
		buf.append("</td></tr>\n");
	}

	/** A spacer row three pixels high across the four columns of a confirmation table. */
	protected void spacerLine3(StringBuffer buf) {
		addHSpace(buf, "4", null, "3");
	}

	/** A border row across the four columns of a confirmation table. */
	protected void spacerLine(StringBuffer buf) {
		addHSpace(buf, "4");
	}

	/** Opens a cell of the stripe's class; extra is written into the tag as it is. */
	protected void startStripeCell(StringBuffer buf, String className, String extra) {
		buf.append("<td class='").append(className).append("'");
		if (extra != null)
			buf.append(' ').append(extra);
		buf.append(">");
	}
}
