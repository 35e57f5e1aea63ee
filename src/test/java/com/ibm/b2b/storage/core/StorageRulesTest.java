package com.ibm.b2b.storage.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.b2b.storage.cdmi.common.HttpUtilities;
import com.ibm.b2b.storage.core.spi.exception.LeaseUnavailableException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseHeaderException;
import com.ibm.b2b.storage.core.utils.DataId;
import com.ibm.b2b.storage.core.utils.Lease;
import com.ibm.b2b.storage.core.utils.Utilities;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the storage jobs rest on: data ids, expiry extension, leases, header parsing. */
class StorageRulesTest {

    @TempDir
    Path leaseDir;

    @Test
    void dataIdCarriesBucketVariantAndExpiry() throws Exception {
        long expiry = 1_900_000_000_000L;
        DataId id = DataId.generateDataId("invoices", 42, expiry);
        assertEquals(80, id.getDataId().length());
        assertTrue(id.getDataId().matches("[0-9a-f]{80}"), id.getDataId());
        DataId parsed = new DataId(id.getDataId());
        assertEquals("invoices", parsed.extractBucketName());
        assertEquals(42, parsed.extractVariantId());
        assertEquals(expiry, parsed.extractExpiration());
        assertTrue(!id.getDataId().equals(DataId.generateDataId("invoices", 42, expiry).getDataId()));
        assertThrows(StoreInvalidValueException.class, () -> new DataId(id.getDataId().substring(1)));
        assertThrows(StoreInvalidValueException.class, () -> DataId.generateDataId("invoices", 64, expiry));
    }

    @Test
    void expiryExtensionRoundsUpToPowerOfTwo() {
        assertEquals(1, Utilities.roundUpToNearestPowerOfTwo(1));
        assertEquals(4, Utilities.roundUpToNearestPowerOfTwo(3));
        assertEquals(4, Utilities.roundUpToNearestPowerOfTwo(4));
        assertEquals(8, Utilities.roundUpToNearestPowerOfTwo(5));
        assertEquals(512, Utilities.roundUpToNearestPowerOfTwo(365));
    }

    @Test
    void leaseIsExclusiveUntilItExpires() throws Exception {
        Lease lease = Lease.acquire(leaseDir, "reaperA", 400, 10);
        assertThrows(LeaseUnavailableException.class, () -> Lease.acquire(leaseDir, "reaperB", 400, 10));
        lease = lease.renew(400, 10);
        Thread.sleep(500);
        Lease taken = Lease.acquire(leaseDir, "reaperB", 60000, 10);
        assertThrows(LeaseUnavailableException.class, () -> Lease.acquire(leaseDir, "reaperA", 400, 10));
        assertTrue(taken.toString().contains("reaperB"));
    }

    @Test
    void leaseApplicantIdMayHoldADot() throws Exception {
        Lease lease = Lease.acquire(leaseDir, "node.one_blobs_var01", 60000, 10);
        assertTrue(lease.toString().contains("applicantId=node.one_blobs_var01,"), lease.toString());
        assertThrows(LeaseUnavailableException.class, () -> Lease.acquire(leaseDir, "reaperB", 400, 10));
    }

    @Test
    void contentHeadersAreParsed() throws Exception {
        Map<String, Object> contentType = HttpUtilities.parseContentType("text/plain; charset=utf-8; format=flowed");
        assertEquals("text/plain", contentType.get("Content-Type"));
        assertEquals("utf-8", contentType.get("Charset"));
        assertEquals(Map.of("format", "flowed"), contentType.get("Content-Type-Parameters"));

        assertEquals("report 1.pdf", HttpUtilities.parseContentDisposition("attachment; filename=\"report 1.pdf\""));
        assertNull(HttpUtilities.parseContentDisposition("inline"));
        assertThrows(StoreParseHeaderException.class, () -> HttpUtilities.parseContentDisposition("; filename=\"a\""));
    }
}
