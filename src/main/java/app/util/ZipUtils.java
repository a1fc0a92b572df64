package app.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives (templates, skins, ad packages) into folders.
 */
public class ZipUtils {

    /**
     * Unpacks the stream into destDir, creating folders as needed, and closes the stream. False
     * for a null stream or when reading or writing fails.
     */
    public static boolean unzipStream(InputStream inputStream, String destDir) {
        return destDir != null && unzipStream(inputStream, new File(destDir));
    }

    public static boolean unzipStream(InputStream inputStream, File destDir) {
        if (inputStream == null || destDir == null) {
            return false;
        }
        try {
            unzip(inputStream, destDir);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Unpacks the archive file into destDir and returns the number of bytes written, or -1 on
     * failure. With deleteSource the archive is deleted after a successful unpack.
     */
    public static long unzipFile(String srcFile, String destDir, boolean deleteSource) {
        if (srcFile == null || destDir == null) {
            return -1;
        }
        try {
            long size = unzip(new FileInputStream(srcFile), new File(destDir));
            if (deleteSource) {
                new File(srcFile).delete();
            }
            return size;
        } catch (IOException e) {
            return -1;
        }
    }

    private static long unzip(InputStream in, File destDir) throws IOException {
        long total = 0;
        ZipInputStream zip = in instanceof ZipInputStream ? (ZipInputStream) in : new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                String destPath = destDir.getCanonicalPath();
                String outPath = out.getCanonicalPath();
                if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
                    throw new IOException("Zip entry is outside the destination folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    int n;
                    while ((n = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                        total += n;
                    }
                }
                zip.closeEntry();
            }
        } finally {
            zip.close();
        }
        return total;
    }
}
