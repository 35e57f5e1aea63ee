/*
 * Writes one capability enum constant as a one-field JSON object keyed by its id, with its value
 * as a string. For example, CDMI_METADATA_MAXITEMS becomes {"cdmi_metadata_maxitems":"1024"}
 * instead of Jackson's default output of the constant name.
 */
package com.ibm.b2b.storage.server.capabilities;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

@SuppressWarnings("deprecation")
public class CdmiCapabilitiesSerializer
    extends JsonSerializer<CdmiSystemWideCapabilities.CdmiCapabilities> {

  @Override
  public void serialize(
      CdmiSystemWideCapabilities.CdmiCapabilities arg, JsonGenerator generator, SerializerProvider provider) //NOSONAR
      throws IOException, JsonProcessingException {
    generator.writeStartObject();
    generator.writeFieldName(arg.getId());
    generator.writeString(arg.getValue());
    generator.writeEndObject();
  }
}
