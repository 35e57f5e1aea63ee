package com.obbenor.woodstock.services.sftpserver.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.maverick.sshd.Connection;
import com.maverick.sshd.SessionChannel;
import com.maverick.sshd.SftpFile;
import com.maverick.sshd.SftpFileAttributes;
import com.maverick.sshd.SshContext;
import com.maverick.sshd.platform.AuthenticationProvider;
import com.maverick.sshd.platform.NativeFileSystemProvider;
import com.maverick.sshd.platform.PermissionDeniedException;
import com.maverick.util.UnsignedInteger32;
import com.maverick.util.UnsignedInteger64;
import com.obbenor.woodstock.mailbox.impl.repositoryImpl.RepositoryDB;
import com.obbenor.woodstock.mailbox.repository.Extractability;
import com.obbenor.woodstock.mailbox.repository.ExtractableCount;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.mailbox.repository.MessageQuery;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.Document;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SFTP provider called as the SSH server calls it, for user bob whose virtual root is the
 * mailbox /users/bob, on the mailbox repository in a PostgreSQL database holding the shipped
 * schemas (sql/mailbox.sql, sql/document.sql, sql/sci_user.sql). Bob created /users/bob and its Inbox
 * and Outbox; the admin created /users/bob/Private.
 */
class MailboxSystemProviderTest {
    @RegisterExtension
    static final PgDatabase db = new PgDatabase("/sql/mailbox.sql", "/sql/document.sql", "/sql/sci_user.sql");
    private static final int READ = 0x01, WRITE = 0x02, CREATE = 0x08, TRUNCATE = 0x10;
    private static java.sql.Connection keep;
    private static SSHSCIDaemon daemon;
    private static SessionChannel channel;

    @BeforeAll
    static void repository(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve("jdbcService.properties"),
                ("defaultPool=sftpPool\n" + db.pool("sftpPool") + "sftpPool.maxConn=4\n").getBytes());
        System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
        Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
        keep = db.connect();
        RepositoryDB repository = new RepositoryDB();
        long users = repository.createMailbox("users", "/users", 1L, null, "admin", false).getId();
        long bob = repository.createMailbox("bob", "/users/bob", users, null, "bob", false).getId();
        repository.createMailbox("Inbox", "/users/bob/Inbox", bob, null, "bob", false);
        repository.createMailbox("Outbox", "/users/bob/Outbox", bob, null, "bob", false);
        repository.createMailbox("Private", "/users/bob/Private", bob, null, "admin", false);
        keep.createStatement().execute("INSERT INTO MBX_VIRTUAL_ROOT (USER_ID, ROOT_MAILBOX_ID) VALUES ('bob', " + bob + ")");
        message("order1.edi", "/users/bob/Inbox", "ISA*00*order1~IEA*1~", new ExtractableCount(2));
        message("once.edi", "/users/bob/Inbox", "ISA*00*once~", new ExtractableCount(1));
        message("secret.edi", "/users/bob/Private", "ISA*00*secret~", new ExtractableCount(2));

        Properties settings = new Properties();
        settings.setProperty("siiName", "SFTPServerAdapter");
        settings.setProperty("listenPort", "10022");
        settings.setProperty("maxSessionsPerUser", "1");
        daemon = new SSHSCIDaemon(new SSHSCIDaemon.Config(settings));
    }

    @AfterAll
    static void clear() throws Exception {
        keep.close();
        System.clearProperty(Manager.PROPERTIES_DIR);
        Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
    }

    private static void message(String name, String mailboxPath, String body, Extractability extractability) throws Exception {
        Document doc = new Document();
        doc.setBody(body.getBytes(StandardCharsets.UTF_8));
        doc.persist(keep, -1L, null);
        new RepositoryDB().addMessage(new Message(name, 0L, null, body.length(), mailboxPath, doc.getDocumentId(), extractability), "admin");
    }

    /** A session of the user as the SSH server opens it once the user has signed in. */
    private static NativeFileSystemProvider login(String user) throws Exception {
        byte[] sessionid = ("sid-" + user + System.nanoTime()).getBytes();
        AuthenticationProvider.authenticated(sessionid, user);
        channel = new SessionChannel(new Connection(new InetSocketAddress("127.0.0.1", 50022),
                InetAddress.getLoopbackAddress()), new ByteArrayOutputStream());
        NativeFileSystemProvider fs = new MailboxSystemProvider();
        fs.init(sessionid, channel, new SshContext(daemon));
        return fs;
    }

    private static TreeSet<String> names(SftpFile[] files) {
        TreeSet<String> names = new TreeSet<String>();
        for (SftpFile f : files)
            names.add(f.getFilename());
        return names;
    }

    private static Message[] messages(String mailboxPath) throws Exception {
        return new com.obbenor.woodstock.mailbox.impl.repositoryImpl.RepositoryImpl()
                .getMessages(new MessageQuery(new ArrayList(Collections.singletonList(mailboxPath)), null));
    }

    private static String read(NativeFileSystemProvider fs, String path) throws Exception {
        byte[] handle = fs.openFile(path, new UnsignedInteger32(READ), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8];
        try {
            while (true) {
                int n = fs.readFile(handle, new UnsignedInteger64(out.size()), buffer, 0, buffer.length);
                out.write(buffer, 0, n);
            }
        } catch (EOFException end) {
            fs.closeFile(handle);
        }
        return out.toString("UTF-8");
    }

    @Test
    void listsExtractsAndUploadsMessagesOfTheUsersMailboxes() throws Exception {
        NativeFileSystemProvider fs = login("bob");

        byte[] root = fs.openDirectory("/");
        SftpFile[] top = fs.readDirectory(root);
        assertEquals(new TreeSet<String>(Arrays.asList("Inbox", "Outbox")), names(top));
        assertEquals(true, top[0].getAttributes().isDirectory());
        assertThrows(EOFException.class, () -> fs.readDirectory(root));
        fs.closeFile(root);

        byte[] inbox = fs.openDirectory("/Inbox");
        SftpFile[] listed = fs.readDirectory(inbox);
        fs.closeFile(inbox);
        assertEquals(new TreeSet<String>(Arrays.asList("once.edi", "order1.edi")), names(listed));

        assertEquals("ISA*00*order1~IEA*1~", read(fs, "/Inbox/order1.edi"));
        // the extract was committed: one extract of the two is left
        int left = -1;
        for (Message m : messages("/users/bob/Inbox"))
            if (m.getMessageName().equals("order1.edi"))
                left = ((ExtractableCount) new RepositoryDB().readMessage(m.getMessageId()).getExtractability()).getCount();
        assertEquals(1, left);

        byte[] upload = fs.openFile("/Outbox/reply.edi", new UnsignedInteger32(WRITE | CREATE | TRUNCATE),
                new SftpFileAttributes(SftpFileAttributes.SSH_FILEXFER_TYPE_REGULAR));
        byte[] body = "ISA*00*reply~IEA*1~".getBytes(StandardCharsets.UTF_8);
        fs.writeFile(upload, new UnsignedInteger64(0), body, 0, 8);
        fs.writeFile(upload, new UnsignedInteger64(8), body, 8, body.length - 8);
        fs.closeFile(upload);
        // bob may hold one session at a time; when the client leaves, the server closes the
        // channel, the provider its file system, and the slot is free again
        SessionChannel first = channel;
        assertThrows(IOException.class, () -> login("bob"));
        first.close();
        login("bob").closeFilesystem();

        Message[] outbox = messages("/users/bob/Outbox");
        assertEquals(1, outbox.length);
        assertEquals("reply.edi", outbox[0].getMessageName());
        assertEquals(body.length, outbox[0].getSize());
        assertEquals("bob", new RepositoryDB().readMessage(outbox[0].getMessageId()).getUserId());
        assertArrayEquals(body, new Document(outbox[0].getDocumentId()).getBody());
    }

    @Test
    void refusesWhatTheUserHasNoRightTo() throws Exception {
        NativeFileSystemProvider fs = login("bob");
        assertThrows(PermissionDeniedException.class, () -> fs.openDirectory("/Private"));
        assertThrows(PermissionDeniedException.class, () -> fs.openFile("/Private/secret.edi", new UnsignedInteger32(READ), null));
        assertThrows(PermissionDeniedException.class, () -> fs.openFile("/Private/mine.edi",
                new UnsignedInteger32(WRITE | CREATE), null));
        // a path above the virtual root does not leave it
        assertThrows(FileNotFoundException.class, () -> fs.openFile("/../Private/secret.edi", new UnsignedInteger32(READ), null));
        assertEquals(1, messages("/users/bob/Private").length);
        fs.closeFilesystem();
    }

    @Test
    void reportsWhatIsNotThereAsNotFound() throws Exception {
        NativeFileSystemProvider fs = login("bob");
        assertThrows(FileNotFoundException.class, () -> fs.openFile("/Inbox/missing.edi", new UnsignedInteger32(READ), null));
        assertThrows(FileNotFoundException.class, () -> fs.getFileAttributes("/Inbox/missing.edi"));
        assertFalse(fs.fileExists("/Nowhere"));
        assertThrows(FileNotFoundException.class, () -> fs.openFile("/Nowhere/new.edi", new UnsignedInteger32(WRITE | CREATE), null));

        // a message whose only extract is used up is gone for the client
        assertEquals("ISA*00*once~", read(fs, "/Inbox/once.edi"));
        assertThrows(FileNotFoundException.class, () -> fs.openFile("/Inbox/once.edi", new UnsignedInteger32(READ), null));
        byte[] inbox = fs.openDirectory("/Inbox");
        assertFalse(names(fs.readDirectory(inbox)).contains("once.edi"));
        fs.closeFilesystem();
    }
}
