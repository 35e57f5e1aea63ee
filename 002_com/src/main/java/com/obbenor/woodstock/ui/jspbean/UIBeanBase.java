package com.obbenor.woodstock.ui.jspbean;

/**
 * What the admin UI's page beans share: the texts of the user's language and the bar that pages
 * through a long list.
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
}
