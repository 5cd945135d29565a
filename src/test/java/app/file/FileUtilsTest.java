/*
 * Robolectric tests of the extension checks in FileUtils and of the size text from
 * FileSizeFormatter, including null, non-numeric and over-int inputs.
 */
package app.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import format.FileSizeFormatter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilsTest {

    @Test
    public void fileKindFollowsTheExtension() {
        // Only the part after the last dot counts and its case is kept. A name without a dot gives
        // empty text.
        assertEquals("PDF", FileUtils.getExtension("a.b.PDF"));
        assertEquals("", FileUtils.getExtension("README"));
        // The type checks ignore case, as "DOCX" and "JPG" show.
        assertTrue(FileUtils.isOfficeFile("plan.DOCX"));
        assertTrue(FileUtils.isOfficeFile("sheet.xlsx"));
        assertFalse(FileUtils.isOfficeFile("doc.pdf"));
        assertTrue(FileUtils.isArchiveFile("x.zip"));
        assertTrue(FileUtils.isVideoFile("clip.mp4"));
        assertTrue(FileUtils.isImageFile("photo.JPG"));
        assertFalse(FileUtils.isBitmapFile("scan.tiff"));
        assertTrue(FileUtils.isOneNoteFile("note.one"));
        // "phone" ends in "one" but has no dot, so the check needs a real extension, not a suffix
        // match.
        assertFalse(FileUtils.isOneNoteFile("phone"));
    }

    @Test
    public void sizeText() {
        // Zero, null and non-numeric text all read as "0 B".
        assertEquals("0 B", FileSizeFormatter.format("0"));
        assertEquals("0 B", FileSizeFormatter.format((String) null));
        assertEquals("0 B", FileSizeFormatter.format("abc"));
        assertEquals("512 B", FileSizeFormatter.format("512"));
        assertEquals("1.0 KB", FileSizeFormatter.format(1024));
        // Units step by 1024 with one decimal. 12595 / 1024 = 12.29..., shown as "12.3 KB", and
        // 4718592 is 4.5 x 1024 x 1024.
        assertEquals("12.3 KB", FileSizeFormatter.format("12595"));
        assertEquals("4.5 MB", FileSizeFormatter.format(4718592L));
        // Passed as a long because it is one above the int maximum; it is exactly 2 x 1024^3.
        assertEquals("2.0 GB", FileSizeFormatter.format(2147483648L));
    }
}
