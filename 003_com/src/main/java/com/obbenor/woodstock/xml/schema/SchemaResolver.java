package com.obbenor.woodstock.xml.schema;

import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves the schemas and DTDs that a document names from the ones checked in to the node: the
 * "SchemaCache" holds them by system id (as bytes or text). An id that is not checked in is left to
 * the parser's own resolution.
 */
public class SchemaResolver implements EntityResolver {
	private WorkFlowContext wfc;

	public void setWorkFlowContext(WorkFlowContext wfc) {
		this.wfc = wfc;
	}

	public InputSource resolveEntity(String publicId, String systemId) {
		if (systemId == null)
			return null;
		Object schema = CacheManager.get("SchemaCache", systemId);
		InputSource source = null;
		if (schema instanceof byte[]) {
			source = new InputSource(new ByteArrayInputStream((byte[]) schema));
		} else if (schema != null) {
			source = new InputSource(new StringReader(schema.toString()));
		}
		if (source != null)
			source.setSystemId(systemId);
		return source;
	}
}
