package com.ibm.b2b.apiint.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorLevelEnumType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs: codes and text for API errors (Lang) and the JSON error catalogue written from the same bundles. */
class LangTest {

    @Test
    void resolvesKnownAndUnknownKeys() {
        assertEquals("1001.001.0001.001 B2BI.API.MSG.CONVERT.TYPE The message type a.B is not configured for conversion.",
                Lang.resolve(Locale.US, "API", "MSG", "CONVERT", "TYPE", "a.B"));
        assertEquals("9999.999.9999.999 B2BI.API.MSG.LOGIN.BADPW N/A", Lang.resolve(Locale.US, "API", "MSG", "LOGIN", "BADPW"));
        assertEquals("1001.001.0002 B2BI.API.MSG.CONVERT Message m1 converted.", Lang.resolveInfo(Locale.US, "API", "MSG", "CONVERT", "m1"));
        assertEquals("1001.001.0003 B2BI.API.MSG.CONVERT Message m1 converted.", Lang.resolveWarn(Locale.US, "API", "MSG", "CONVERT", "m1"));
    }

    @Test
    void generatesAnErrorBody() {
        ErrorBodyType body = Lang.generateErrorBody(Locale.US, "node1", "API", "MSG", "CONVERT", "BODY", ErrorLevelEnumType.ERROR,
                new IllegalStateException("boom"), "m2", 42);
        assertEquals("1001.001.0001", body.getErrorCode());
        assertEquals("002", body.getReasonCode());
        assertEquals("The body of message m2 could not be converted: 42", body.getErrorText().getValue());
        assertEquals("en_US", body.getErrorText().getLocale());
        assertEquals(ErrorLevelEnumType.ERROR, body.getLevel());
        assertEquals("node1", body.getNode());
        assertTrue(body.getStackTrace().contains("boom"));
        assertEquals("java.lang.Integer", body.getErrorMessageData().getData().get(1).getType());
        assertEquals("42", body.getErrorMessageData().getData().get(1).getValue());
        assertNotNull(body.getDateTime());
    }

    @Test
    void generatesAnErrorBodyWithANullParameter() {
        ErrorBodyType body = Lang.generateErrorBody(Locale.US, "node1", "API", "MSG", "CONVERT", "BODY", ErrorLevelEnumType.ERROR,
                "m2", null);
        assertEquals("The body of message m2 could not be converted: null", body.getErrorText().getValue());
        assertEquals("null", body.getErrorMessageData().getData().get(1).getValue());
    }

    @Test
    void writesTheJsonErrorCatalogue(@TempDir Path dir) throws Exception {
        PropertiesToJSONConversion.main(new String[] { dir.toString() });
        String json = new String(Files.readAllBytes(dir.resolve("errormessage.js")), "UTF-8");
        assertTrue(json.startsWith("{"), json);
        assertTrue(json.contains("\"1001.001.0001.001\":\"The message type {0} is not configured for conversion.\""), json);
        assertTrue(json.contains("\"1001.001.0001.002\":"), json);
        assertTrue(json.trim().endsWith("}") && !json.contains(",}"), json);
    }
}
