/*
 * Checks that FileHelper.isFileCorrect accepts a file whose MD5 digest, written as 32 lowercase
 * hex digits, begins with a zero digit.
 */
package app.util;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A file checked against its MD5 as the usual 32 hex digits. */
@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {

    /**
     * The rule gives each test a new empty directory and deletes it afterwards, so the file
     * written here never leaks into other tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileWhoseMd5StartsWithZeroIsCorrect() throws Exception {
        File file = folder.newFile("video.mp4");
        Files.write(file.toPath(), "video 74".getBytes(StandardCharsets.UTF_8));
        // The expected digest starts with "0" and keeps all 32 digits, so this passes only if the
        // helper's hex form keeps that leading zero.
        assertTrue(FileHelper.isFileCorrect(file.getPath(), "066c307a599edd51a911eb9ed3f4da73"));
    }
}
