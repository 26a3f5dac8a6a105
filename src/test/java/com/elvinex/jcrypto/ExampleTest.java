/*
 * Compiles the example program into a fresh temporary directory with the system Java compiler,
 * then runs it in a child JVM and checks its output. The module patch and read flags and the
 * appended boot class path of this test's own JVM are passed to both the compile and the run, so
 * the child sees the same classes.
 */
package com.elvinex.jcrypto;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Test;

public class ExampleTest {

    /** Compiles example/Example.java and runs it with the flags this test runs with. */
    @Test
    public void exampleEncryptsAndPrintsTheMessageBack() throws Exception {
        List<String> flags = new ArrayList<String>();
        String boot = null;
        for (String a : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (a.startsWith("--patch-module=") || a.startsWith("--add-reads=")) flags.add(a);
            // Only the last appended boot path is kept; it becomes the compile class path and the
            // child's appended boot path.
            if (a.startsWith("-Xbootclasspath/a:")) boot = a.substring("-Xbootclasspath/a:".length());
        }
        File dir = Files.createTempDirectory("example").toFile();
        List<String> javac = new ArrayList<String>(flags);
        javac.addAll(Arrays.asList("-cp", boot, "-d", dir.getPath(), "example/Example.java"));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])));

        List<String> java = new ArrayList<String>(flags);
        // The java executable is inserted at position 0, so the copied module flags follow it as
        // JVM options.
        java.add(0, System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        java.addAll(Arrays.asList("-Xbootclasspath/a:" + boot, "-cp", dir.getPath(), "Example", "Hello", "DES", "world"));
        // Standard error is merged into the output, so a child stack trace shows up in the
        // assertion messages.
        Process p = new ProcessBuilder(java).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(out, 0, p.waitFor());
        // The 32 lowercase hex digits are 16 bytes of ciphertext, and "Hello DES world" is the
        // three arguments joined by spaces; \R+ accepts any line terminator.
        assertTrue(out, out.matches("encrypted: [0-9a-f]{32}\\R+decrypted: Hello DES world\\R+signature verified: true\\R*"));
    }
}
