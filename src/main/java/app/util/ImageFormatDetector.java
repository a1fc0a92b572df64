/*
 * Reads up to the first twelve bytes of a file and matches them against fixed leading-byte
 * signatures, so the format comes from the content rather than the file name.
 */
package app.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells a picture file's format from its first bytes, whatever its name says: "jpg", "png",
 * "gif", "bmp" or "webp"; null for anything else.
 */
public class ImageFormatDetector {

    public String detectFormat(String path) throws IOException {
        if (path == null) {
            return null;
        }
        // Twelve bytes covers the longest check, which inspects bytes 8 to 11.
        byte[] head = new byte[12];
        int n;
        InputStream in = new FileInputStream(path);
        try {
            // One read may return fewer bytes, or -1 for an empty file. Each test first checks
            // that n covers the bytes it inspects, so short files fall through to null.
            n = in.read(head);
        } finally {
            in.close();
        }
        // The mask turns a signed byte into 0 to 255 so it can equal values above 0x7F. The letter
        // tests need no mask.
        if (n >= 3 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 && (head[2] & 0xff) == 0xFF) {
            return "jpg";
        }
        if (n >= 8 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if (n >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return "gif";
        }
        if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
            return "bmp";
        }
        if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return "webp";
        }
        return null;
    }
}
