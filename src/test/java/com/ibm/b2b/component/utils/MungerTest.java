package com.ibm.b2b.component.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Munger job: Munger.main -p filter -i in -o out, run as its own process for its exit code. */
public class MungerTest {

    @TempDir
    Path dir;

    private int munger(String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), Munger.class.getName()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(dir.resolve("console.txt").toFile()).start();
        return process.waitFor();
    }

    @Test
    public void replacesMavenAndGisTokens() throws Exception {
        Path filter = Files.write(dir.resolve("filter.properties"), "url=jdbc://db.local:5432\nuser=meg\n".getBytes(StandardCharsets.ISO_8859_1));
        Path in = Files.write(dir.resolve("in.properties"), "a=${url}\nb=${user}/${missing}\n".getBytes(StandardCharsets.ISO_8859_1));
        Path out = dir.resolve("out.properties");
        assertEquals(Munger.ERR_OK, munger("-p", filter.toString(), "-i", in.toString(), "-o", out.toString()));
        assertEquals(Arrays.asList("a=jdbc://db.local:5432", "b=meg/${missing}"), Files.readAllLines(out, StandardCharsets.ISO_8859_1));

        Files.write(in, "c=&user;\n".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(Munger.ERR_OK, munger("-s", "gis", "-p", filter.toString(), "-i", in.toString(), "-o", out.toString()));
        assertEquals(Arrays.asList("c=meg"), Files.readAllLines(out, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void propertyReferringToItselfEnds() throws Exception {
        Path filter = Files.write(dir.resolve("filter.properties"), "home=/opt/meg\npath=${home}/bin:${path}\n".getBytes(StandardCharsets.ISO_8859_1));
        Path in = Files.write(dir.resolve("in.properties"), "a=${home}\nb=${path}\n".getBytes(StandardCharsets.ISO_8859_1));
        Path out = dir.resolve("out.properties");
        Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Xmx64m", "-cp", System.getProperty("java.class.path"), Munger.class.getName(),
                "-p", filter.toString(), "-i", in.toString(), "-o", out.toString()).redirectErrorStream(true)
                .redirectOutput(dir.resolve("console.txt").toFile()).start();
        boolean ended = process.waitFor(60, TimeUnit.SECONDS);
        process.destroyForcibly();
        assertTrue(ended, "the munger ends");
        assertEquals(Munger.ERR_OK, process.exitValue());
        assertEquals(Arrays.asList("a=/opt/meg", "b=${path}"), Files.readAllLines(out, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void exitCodes() throws Exception {
        Path filter = Files.write(dir.resolve("filter.properties"), "k=v\n".getBytes(StandardCharsets.ISO_8859_1));
        String out = dir.resolve("out").toString();
        assertEquals(Munger.ERR_INVALID_USAGE, munger("-i", "in", "-o", out));
        assertEquals(Munger.ERR_INVALID_USAGE, munger("-p", filter.toString(), "-i", "in"));
        assertEquals(Munger.ERR_MISSING_INPUT, munger("-p", filter.toString(), "-i", dir.resolve("nope").toString(), "-o", out));
        assertEquals(Munger.ERR_INTERNAL_FAILURE, munger("-p", dir.resolve("nofilter").toString(), "-i", "in", "-o", out));
    }
}
