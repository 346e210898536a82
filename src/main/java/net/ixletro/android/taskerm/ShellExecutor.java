package net.ixletro.android.taskerm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs commands in a shell (su when root is asked for) and gathers its output and error lines.
 */
public final class ShellExecutor {
    /**
     * Returns the shell's exit code, or -1 when it can't start or doesn't end within the timeout
     * (the reason is added to the error lines).
     */
    public static int execute(boolean root, long timeoutMillis, String[] commands, List<String> out, List<String> err) {
        try {
            Process process = new ProcessBuilder(root ? "su" : "sh").start();
            Thread outReader = readLines(process.getInputStream(), out);
            Thread errReader = readLines(process.getErrorStream(), err);
            try (Writer writer = new OutputStreamWriter(process.getOutputStream())) {
                for (String command : commands) {
                    writer.write(command + "\n");
                }
                writer.write("exit\n");
            } catch (IOException e) {
                // the shell ended before reading every command; its own errors tell why
            }
            boolean ended = process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS);
            if (!ended) {
                process.destroyForcibly();
            }
            outReader.join();
            errReader.join();
            if (!ended) {
                err.add("Timed out after " + timeoutMillis + " ms");
                return -1;
            }
            return process.exitValue();
        } catch (IOException | InterruptedException e) {
            err.add(e.toString());
            return -1;
        }
    }

    private static Thread readLines(InputStream stream, List<String> lines) {
        Thread thread = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    synchronized (lines) {
                        lines.add(line);
                    }
                }
            } catch (IOException e) {
                // the stream closed with the process
            }
        });
        thread.start();
        return thread;
    }
}
