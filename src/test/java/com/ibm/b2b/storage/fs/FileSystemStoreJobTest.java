package com.ibm.b2b.storage.fs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.b2b.storage.core.spi.Data;
import com.ibm.b2b.storage.core.spi.Store;
import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidStateException;
import com.ibm.b2b.storage.core.spi.exception.StorePreviouslyExtendedException;
import com.ibm.b2b.storage.core.spi.exception.StoreUnknownDataException;
import com.ibm.b2b.storage.core.utils.DataId;
import com.ibm.b2b.storage.fs.impl.FileSystemStoreContextFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job: create a variant on disk, then put, read, extend and delete blobs, plain and encrypted. */
class FileSystemStoreJobTest {

    @TempDir
    Path base;

    /** The variant config as the provisioning path hands it to the factory. */
    static Map<String, Object> variantConfig(Path base, String serviceName, boolean encrypted) throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put("serviceName", serviceName);
        config.put("baseFilePath", base.toString());
        config.put("encryptionFlag", Boolean.toString(encrypted));
        config.put("metaDataType", "METADATA_IN_FILE_HEADER");
        config.put("bucketFileContents", "<bucket name=\"" + serviceName + "\"/>");
        config.put("bundleVersion", "1.0");
        config.put("memberId", "member1");
        if (encrypted) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(null, null);
            keyStore.setEntry("storage", new KeyStore.SecretKeyEntry(new SecretKeySpec(new byte[16], "AES")),
                    new KeyStore.PasswordProtection("keyStorePassword".toCharArray()));
            config.put("keyStore", keyStore);
            config.put("keyStoreAlias", "storage");
            config.put("encryptionSalt", new byte[8]);
        }
        return config;
    }

    @Test
    void putReadExtendDeletePlainAndEncrypted() throws Exception {
        byte[] blob = "the quick brown fox jumps over the lazy dog\n".repeat(2000).getBytes("UTF-8");
        String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(blob));
        for (boolean encrypted : new boolean[] {false, true}) {
            String serviceName = encrypted ? "blobs_var02" : "blobs_var01";
            StoreContext context = new FileSystemStoreContextFactory().createStoreContext("filesystem",
                    variantConfig(base, serviceName, encrypted));
            try {
                assertTrue(Files.exists(base.resolve(serviceName).resolve("config").resolve("bucket.xml")));
                Store store = context.getStore();
                String dataId = store.putData(store.dataBuilder().value(new ByteArrayInputStream(blob))
                        .contentType("text/plain").build());
                assertEquals("blobs", new DataId(dataId).extractBucketName());
                assertEquals(encrypted ? 2 : 1, new DataId(dataId).extractVariantId());
                byte[] onDisk = Files.readAllBytes(Files.walk(base.resolve(serviceName).resolve("expiration"))
                        .filter(p -> p.getFileName().toString().equals(dataId)).findFirst().get());
                assertEquals(encrypted, !new String(onDisk, "UTF-8").contains("quick brown fox"));

                Data data = store.getData(dataId);
                try (InputStream in = data.getValue()) {
                    assertArrayEquals(blob, in.readAllBytes());
                }
                assertEquals(md5, data.getMetaData().getMD5());
                assertEquals(blob.length, data.getMetaData().getSize().longValue());

                assertEquals(4, store.extendExpiration(dataId, 3));
                assertThrows(StorePreviouslyExtendedException.class, () -> store.extendExpiration(dataId, 8));
                try (InputStream in = store.getData(dataId).getValue()) {
                    assertArrayEquals(blob, in.readAllBytes());
                }

                store.deleteData(dataId);
                assertThrows(StoreUnknownDataException.class, () -> store.getData(dataId));
            } finally {
                context.close();
            }
        }
        // a second provisioning of the same variant with another bucket.xml is refused
        Map<String, Object> changed = variantConfig(base, "blobs_var01", false);
        changed.put("bucketFileContents", "<bucket/>");
        assertThrows(StoreInvalidStateException.class,
                () -> new FileSystemStoreContextFactory().createStoreContext("filesystem", changed));
    }

    @Test
    void contentTypeParametersComeBackFromExtendedAttributes() throws Exception {
        Map<String, Object> config = variantConfig(base, "blobs_var03", false);
        config.put("metaDataType", "METADATA_AS_EXT_ATTRS");
        StoreContext context = new FileSystemStoreContextFactory().createStoreContext("filesystem", config);
        try {
            Store store = context.getStore();
            String dataId = store.putData(store.dataBuilder().value(new ByteArrayInputStream("hello".getBytes("UTF-8")))
                    .contentType("text/plain").contentTypeParameters(Map.of("format", "flowed")).build());
            assertEquals(Map.of("format", "flowed"), store.getData(dataId).getMetaData().getContentTypeParameters());
        } finally {
            context.close();
        }
    }
}
