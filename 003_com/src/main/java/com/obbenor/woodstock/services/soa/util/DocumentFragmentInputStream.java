package com.obbenor.woodstock.services.soa.util;

import com.obbenor.woodstock.util.frame.Manager;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Helper class to enable SOA services to easily generate SOAP response
 * messages by use of non-XML streams of their data, along with provided 
 * root XML tag names.
 */
public class DocumentFragmentInputStream extends FilterInputStream {
	
	String rootName = null;
	String rootURI = null;
	java.io.ByteArrayInputStream startTag = null;
	java.io.ByteArrayInputStream endTag = null;
	
	/**
	 * Builds a stream of a data body wrapped in the provided root element 
	 * name, with the given root element namespace as well as other namespaces
	 * to use in the envelope.
	 * 
	 * @param name the root element name to use
	 * @param uri the namespace to use for the environment prefix
	 * @param ns the set of namespaces to include in the envelope
	 * @param ds the data stream to send
	 * 
	 */
	public DocumentFragmentInputStream(String name, String uri, Hashtable ns, InputStream ds){
		// The root name and URI must be set before createTags, which reads them.
		super(ds);
		setRootName(name);
		setRootURI(uri);
		createTags(ns);
	}
	/**
	 * Builds a stream of a data body wrapped in the provided root element 
	 * name, with the default namespace prefix assigned, and uses the 
	 * default namespace set.
	 * 
	 * @param name the root element name to use
	 * @param uri the namespace to use for the envelope prefix
	 * @param ds the data stream to send
	 */
	public DocumentFragmentInputStream(String name, String uri, InputStream ds) {
		this(name,uri, Manager.getProperties("namespaces"),ds);
	}
	
	/**
	 * Builds to create the start and end tag from the provided parameters
	 * @param ns the set of namespaces to include
	 */
	public void createTags(Hashtable ns) {
		String t = null;
		if (ns == null) {
			t = "<env:" + rootName + " xmlns:env=\"" + rootURI + "\">";
		} else {
			StringBuffer buf = new StringBuffer("<env:");
			buf.append(rootName);
			buf.append(" xmlns:env=\"");
			buf.append(rootURI);
			buf.append("\"");
			String key = null;
			String val = null;
			Iterator i = ns.keySet().iterator();
			while (i.hasNext()) {
				key = i.next().toString();
				// skip default namespace
				if (!"xmlns".equals(key)) {
					val = ns.get(key).toString();
					buf.append(" xmlns:");
					// Keys are assumed to look like "xmlns:prefix"; only the text after the first
					// colon is used, so "xmlns:soap" becomes xmlns:soap, and a key with no colon
					// is used whole.
					buf.append(key.substring(key.indexOf(":")+1));
					buf.append("=\"");
					buf.append(val);
					buf.append("\"");
				}
			}
			buf.append(">");
			t = buf.toString();
		}
		
		// Uses the platform default charset. The tags are built once here, so later calls to
		// setRootName or setRootURI do not change them until createTags runs again.
		startTag = new java.io.ByteArrayInputStream(t.getBytes());
		t = "</env:" + rootName + ">";
		endTag = new java.io.ByteArrayInputStream(t.getBytes());
	}
	
	/**
	 * @return the rootName
	 */
	public String getRootName() {
		return rootName;
	}
	/**
	 * @param rootName the rootName to set
	 */
	public void setRootName(String rootName) {
		this.rootName = rootName;
	}
	@Override
	public int read() throws IOException {
		// Bytes come in three phases: the whole start tag, then the wrapped stream until it
		// returns -1, then the end tag. Each phase is drained before the next, so the wrapped
		// stream is only read once the start tag is used up.
		int b = startTag.read();
		if (b == -1) {
			b = super.read();
			if(b == -1) {
				b = endTag.read();
			}
		}
		return b;
	}
	
	public int read(byte b[]) throws IOException {
        return read(b, 0, b.length);
    }
	/**
	 * Every byte goes through read(), so the tag phases are kept; overriding this is required
	 * because FilterInputStream would otherwise read the wrapped stream directly and skip both
	 * tags.
	 */
	public int read(byte b[],int off, int len) throws IOException {
        int t = -1;
        int i = 0;
        for(i=0; i<len; i++) {
            t = read();
            if(t != -1){
                b[i+off] = (byte) t;
             }
            else {
                break;
            }
	}
        // Returns -1 only when no byte was copied and the last read hit the end; a zero len
        // returns 0. A short count means all three phases are exhausted.
        return i == 0 && t ==-1 ?  -1:  i;
    }
	
	/**
	 * @return the rootURI
	 */
	public String getRootURI() {
		return rootURI;
	}
	/**
	 * @param rootURI the rootURI to set
	 */
	public void setRootURI(String rootURI) {
		this.rootURI = rootURI;
	}
}
