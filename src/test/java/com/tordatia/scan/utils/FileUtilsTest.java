/*
 * Robolectric tests of FileUtils against a temporary folder. They cover listing a folder that does
 * not exist, renaming with and without the extension, and MIME type lookup by extension.
 */
package com.tordatia.scan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void missingFolderListsNothing() {
        String missing = new File(folder.getRoot(), "missing").getPath();
        assertTrue(FileUtils.listFileSortByModifyTime(missing, null).isEmpty());
        assertTrue(FileUtils.listFileSortByKeyword(missing, "a").isEmpty());
    }

    @Test
    public void renameKeepsTheExtensionOnce() throws Exception {
        File file = folder.newFile("a.png");
        String renamed = FileUtils.fileRename(file.getPath(), "b");
        assertEquals(new File(folder.getRoot(), "b.png").getPath(), renamed);
        assertTrue(new File(renamed).exists());
        assertEquals(new File(folder.getRoot(), "c.png").getPath(), FileUtils.fileRename(renamed, "c.png"));
    }

    @Test
    public void mimeTypeByExtensionIgnoringCase() {
        assertEquals("application/pdf", FileUtils.getMIMEType("/x/REPORT.PDF"));
        assertEquals("image/jpeg", FileUtils.getMIMEType("/x/a.jpg"));
        assertEquals("*/*", FileUtils.getMIMEType("/x/a.xyz"));
    }
}
