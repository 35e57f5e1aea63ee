package com.obbenor.perimeter;

import com.obbenor.perimeter.util.HexByte;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The small mains of the perimeter parts, run as their README lines start them. */
public class PerimeterMainsTest {
    static {
        TestPlatformFactory.select();
    }

    /** Runs a main class in its own JVM in dir and returns what it printed. */
    static String runMain(File dir, String mainClass, String... args) throws Exception {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-cp", cp, mainClass));
        cmd.addAll(java.util.Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    @Test
    void hexByteRoundTrips() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            HexByte.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String out = buf.toString();
        assertTrue(out.contains("Test successful:"), out);
        assertTrue(out.contains(": this is a test message "), out);
        assertTrue(out.contains("The conversion is /1.2.3.4"), out);
    }

    /**
     * The counter's child JVM starts threads until one is refused; an address space of 3 GB with
     * 64 MB stacks refuses it after a few dozen, and the JVM warns of it on stdout before the count.
     */
    @Test
    void threadLimitCounterPrintsTheCountOfItsChild() throws Exception {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        ProcessBuilder pb = new ProcessBuilder("bash", "-c", "ulimit -v 3000000 && exec \"$0\" -cp \"$1\" "
                + "com.obbenor.perimeter.util.ThreadLimitCounter", System.getProperty("java.home") + "/bin/java", cp);
        pb.environment().put("JAVA_TOOL_OPTIONS", "-Xmx64m -Xss64m -XX:CompressedClassSpaceSize=64m -XX:ReservedCodeCacheSize=32m");
        Process p = pb.redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("The thread count is (\\d+)").matcher(out);
        assertTrue(m.find(), out);
        int count = Integer.parseInt(m.group(1));
        assertTrue(count > 0 && count < 900, out);
    }

    static byte[] jar(String name, byte[] content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(bytes)) {
            jar.putNextEntry(new ZipEntry(name));
            jar.write(content);
            jar.closeEntry();
        }
        return bytes.toByteArray();
    }

    static byte[] entry(File jarFile, String name) throws Exception {
        try (JarFile jar = new JarFile(jarFile); InputStream in = jar.getInputStream(jar.getEntry(name))) {
            return in.readAllBytes();
        }
    }

    @Test
    void mediaJarUpdateAddsTheOverrideJarToTheNestedClasspath() throws Exception {
        File dir = Files.createTempDirectory("media").toFile();
        byte[] installWoodstock = jar("properties/dynamicclasspath.cfg.in", "VENDOR_JAR=&JAR_DIR;/a.jar\n".getBytes());
        byte[] platformCore = jar("InstallWoodstock.jar", installWoodstock);
        File media = new File(dir, "media.jar");
        try (FileOutputStream out = new FileOutputStream(media)) {
            out.write(jar("platform_core_5020400.jar", platformCore));
        }
        runMain(dir, "com.obbenor.woodstock.install.MediaJarUpdate", "media.jar");

        File work = Files.createTempDirectory("check").toFile();
        File core = new File(work, "core.jar");
        Files.write(core.toPath(), entry(media, "platform_core_5020400.jar"));
        File install = new File(work, "install.jar");
        Files.write(install.toPath(), entry(core, "InstallWoodstock.jar"));
        String cfg = new String(entry(install, "properties/dynamicclasspath.cfg.in"));
        assertEquals("VENDOR_JAR=&JAR_DIR;/woodstock_override.jar" + System.lineSeparator()
                + "VENDOR_JAR=&JAR_DIR;/a.jar" + System.lineSeparator(), cfg);
    }
}
