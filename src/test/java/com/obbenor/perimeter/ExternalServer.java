package com.obbenor.perimeter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * The external server as its README starts it: Shell.main in its own JVM, in a folder that holds
 * remote_perimeter.properties, on 127.0.0.1.
 */
public class ExternalServer implements AutoCloseable {
    final Process process;
    final File dir;

    public static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    public ExternalServer(String properties) throws Exception {
        dir = Files.createTempDirectory("perimeter").toFile();
        try (FileWriter w = new FileWriter(new File(dir, "remote_perimeter.properties"))) {
            w.write("secureIF=127.0.0.1\nexternalIF=127.0.0.1\nmaxHeapSize=512\nmaxAllocation=64\n" + properties);
        }
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
                "com.obbenor.perimeter.external.server.Shell");
        pb.directory(dir).redirectErrorStream(true);
        process = pb.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("External Server started properly"))
            ;
        if (line == null) throw new IllegalStateException("external server did not start");
        // "started properly" comes just before the listener opens; its log says when it listens.
        for (int i = 0; i < 100 && !properties.contains("reverseConnect=true") && !listening(); i++)
            Thread.sleep(100);
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) ;
            } catch (Exception ignore) {
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    boolean listening() throws Exception {
        for (File f : dir.listFiles((d, n) -> n.startsWith("PSLogger")))
            if (new String(Files.readAllBytes(f.toPath())).contains("now listening")) return true;
        return false;
    }

    public void close() {
        process.destroy();
    }
}
