/*
 * Asks the system media scanner to index a file, keeping one scanner connection per file in a
 * shared map so a file already being scanned is not scanned again. An optional Handler gets
 * message 1 after the delay and message 0 when the scan completes, at which point any pending
 * message 1 is withdrawn.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MediaScanHelper {
    private static Map<File,MediaScannerConnection> scanners = new HashMap<>();

    public static void scan(Context c, final File file) {
        scan(c, file, 0, null);
    }

    public static void scan(Context c, final File file, final long delay, final Handler handler) {
        synchronized (scanners) {
            // A repeat request for a file still pending is dropped entirely, and its handler gets
            // neither message.
            if (!scanners.containsKey(file)) {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delay);
                }

                MediaScannerConnection msc = new MediaScannerConnection(c,
                        new MediaScannerConnection.MediaScannerConnectionClient() {
                            public void onMediaScannerConnected() {
                                MediaScannerConnection msc;
                                synchronized (scanners) {
                                    msc = scanners.get(file);
                                }
                                msc.scanFile(file.toString(), null);
                            }
                            public void onScanCompleted(String path, Uri uri) {
                                TaskerLog.logInfo("MMS", "scan complete: " + file);
                                synchronized (scanners) {
                                    MediaScannerConnection msc = scanners.get(file);
                                    msc.disconnect();
                                    scanners.remove(file);
                                }

                                if (handler != null) {
                                    handler.removeMessages(1);
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        });

                // The connection is stored before connect because both callbacks fetch it from the
                // map under the same lock; completion disconnects and removes it, which allows a
                // new scan of that file.
                scanners.put(file, msc);
                msc.connect();
            }
        }
    }
}
