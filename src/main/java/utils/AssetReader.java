/*
 * Reads a whole asset into memory in 8 KB chunks and decodes it as UTF-8 once all bytes are in.
 * Any failure is logged under sl_common and gives null.
 */
package utils;

import android.content.Context;

import com.sl.util.debug.slDebug;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads an asset as UTF-8 text; null when it can't be read.
 */
public class AssetReader {
    public static String readText(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, and with a non-empty buffer it never
            // returns 0, so the loop stops exactly at the end.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Decoding only after every chunk is collected keeps intact any multi-byte character
            // that a chunk boundary splits.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            slDebug.LogE("sl_common", e);
            return null;
        }
    }
}
