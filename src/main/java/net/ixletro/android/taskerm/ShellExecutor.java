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
    /** Runs one command, its output dropped; the exit code as for runCommands. */
    public static int runCommand(boolean root, long timeoutMillis, String command) {
        return runCommands(root, timeoutMillis, new String[]{command}, null, null);
    }

    /** True for the codes of a shell that couldn't run, not for a command's own exit code. */
    public static boolean isError(int code) {
        return code < 0;
    }

    /**
     * Returns the shell's exit code, or -1 when it can't start or doesn't end within the timeout
     * (the reason is added to the error lines). A null list drops those lines.
     */
    public static int runCommands(boolean root, long timeoutMillis, String[] commands, List<String> out, List<String> err) {
        Process process = null;
        try {
            process = new ProcessBuilder(root ? "su" : "sh").start();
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
                addLine(err, "Timed out after " + timeoutMillis + " ms");
                return -1;
            }
            return process.exitValue();
        } catch (IOException e) {
            addLine(err, e.toString());
            return -1;
        } catch (InterruptedException e) {
            process.destroyForcibly();
            Thread.currentThread().interrupt();
            addLine(err, e.toString());
            return -1;
        }
    }

    private static void addLine(List<String> lines, String line) {
        if (lines != null) {
            synchronized (lines) {
                lines.add(line);
            }
        }
    }

    private static Thread readLines(InputStream stream, List<String> lines) {
        Thread thread = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    addLine(lines, line);
                }
            } catch (IOException e) {
                // the stream closed with the process
            }
        });
        thread.start();
        return thread;
    }
}
