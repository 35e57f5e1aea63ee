package com.obbenor.fg.ui.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.fg.ErrorCode;
import com.obbenor.fg.exception.FileGatewayException;
import com.obbenor.fg.security.FGUser;
import com.obbenor.fg.ui.beans.MyFGUploadBean;
import com.obbenor.woodstock.mailbox.impl.repositoryImpl.RepositoryDB;
import com.obbenor.woodstock.mailbox.repository.Extractable;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.Document;
import com.pelmevel.ycp.core.YCPContext;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import javax.servlet.ServletInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * A MyFileGateway form upload parsed and stored as a message of a mailbox, on a PostgreSQL
 * database holding the shipped mailbox schemas, through the default pool of the jdbcService properties.
 */
class MyFGUploadServiceTest {
    @RegisterExtension
    static final PgDatabase db = new PgDatabase("/sql/mailbox.sql", "/sql/document.sql", "/sql/sci_user.sql");
    private static Connection keep;

    @BeforeAll
    static void database(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve("jdbcService.properties"),
                ("defaultPool=uploadPool\n" + db.pool("uploadPool") + "uploadPool.maxConn=4\n").getBytes());
        System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
        Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
        keep = db.connect();
        new RepositoryDB().createMailbox("Inbox", "/Inbox", 1L, "uploads", "admin", false);
    }

    @AfterAll
    static void clear() throws Exception {
        keep.close();
        System.clearProperty(Manager.PROPERTIES_DIR);
        Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
    }

    /** The request body of the upload form: the mailbox path, the parts given, then the file. */
    private static MyFGUploadBean upload(String mailboxPath, String parts, String file) {
        String body = "--XyZ\r\nContent-Disposition: form-data; name=\"mailboxPath\"\r\n\r\n" + mailboxPath + "\r\n" + parts
                + "--XyZ\r\nContent-Disposition: form-data; name=\"fileName\"; filename=\"C:\\dir\\order.edi\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n" + file + "\r\n--XyZ--\r\n";
        ByteArrayInputStream in = new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
        MyFGUploadBean bean = new MyFGUploadBean();
        bean.setInputStream(new ServletInputStream() {
            public int read() {
                return in.read();
            }
        });
        bean.setContentType("multipart/form-data; boundary=XyZ");
        bean.setContentLength(body.length());
        bean.setUser(new FGUser("partner1", 0, List.of(), List.of("MYFG_LOGIN"), 1, null, null, true));
        return bean;
    }

    private static int messages() throws Exception {
        ResultSet rs = keep.createStatement().executeQuery("SELECT COUNT(*) FROM MBX_MESSAGE");
        rs.next();
        return rs.getInt(1);
    }

    @Test
    void storesTheUploadedFileAsAMessageOfTheMailbox() throws Exception {
        MyFGUploadBean bean = upload("/Inbox", "", "ISA*00*\r\nIEA*1");
        new MyFGUploadService().processUpload(new YCPContext(db.connect(), "partner1", "FG", 0), bean);

        assertTrue(bean.isSuccess());
        assertEquals("order.edi", bean.getFileName());
        assertEquals(14L, bean.getBytesWritten());
        Message read = new RepositoryDB().readMessage(bean.getMessage().getMessageId());
        assertEquals("order.edi", read.getMessageName());
        assertEquals("/Inbox", read.getMailboxPath());
        assertEquals(14L, read.getSize());
        assertEquals("partner1", read.getUserId());
        assertTrue(((Extractable) read.getExtractability()).isExtractable());
        assertEquals("ISA*00*\r\nIEA*1", new String(new Document(read.getDocumentId()).getBody(), StandardCharsets.UTF_8));
    }

    @Test
    void aRenameOfOneUploadDoesNotNameTheNext() throws Exception {
        MyFGUploadService service = new MyFGUploadService();
        MyFGUploadBean renamed = upload("/Inbox", "--XyZ\r\nContent-Disposition: form-data; name=\"renameMessage\"\r\n\r\nrenamed.edi\r\n", "A");
        service.processUpload(new YCPContext(db.connect(), "partner1", "FG", 0), renamed);
        MyFGUploadBean plain = upload("/Inbox", "", "B");
        service.processUpload(new YCPContext(db.connect(), "partner1", "FG", 0), plain);

        assertEquals("renamed.edi", renamed.getMessageName());
        assertEquals("order.edi", plain.getMessageName());
    }

    @Test
    void refusesAnUploadToAMailboxThatDoesNotExist() throws Exception {
        int before = messages();
        MyFGUploadBean bean = upload("/Nowhere", "", "ISA*00*");
        FileGatewayException e = assertThrows(FileGatewayException.class, () -> new MyFGUploadService()
                .processUpload(new YCPContext(db.connect(), "partner1", "FG", 0), bean));

        assertEquals(ErrorCode.UPLOAD_MAILBOX_FAILURE, e.getError().getCode());
        assertFalse(bean.isSuccess());
        assertEquals(0L, bean.getBytesWritten());
        assertEquals("order.edi", bean.getMessageName());
        assertEquals(before, messages());
    }
}
