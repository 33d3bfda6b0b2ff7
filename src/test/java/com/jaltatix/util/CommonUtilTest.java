package com.jaltatix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(String path, long modified) throws IOException {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void filesAreSortedByAgeAcrossChatFolders() throws IOException {
        File old = file("Audio/1001-group-1/a.wav", 1000000);
        File mid = file("Audio/1001-user-2/b.wav", 2000000);
        File recent = file("Audio/c.wav", 3000000);
        String dir = new File(tmp.getRoot(), "Audio").getPath();
        // the low-storage clean-up deletes the first one, the oldest
        assertEquals(Arrays.asList(old, mid, recent), CommonUtil.getFileSort(dir, -1));
        // the file browser lists the newest first
        assertEquals(Arrays.asList(recent, mid, old), CommonUtil.getFileSort(dir, 1));
        assertTrue(CommonUtil.getFileSort(dir + "/missing", 1).isEmpty());
    }

    @Test
    public void storageIsLowUnder50MB() {
        Application context = RuntimeEnvironment.getApplication();
        // 4 KB blocks: 256 to the MB
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 80 * 256, 80 * 256);
        assertFalse(AndroidUtil.isLowMemory(context));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 40 * 256, 40 * 256);
        assertTrue(AndroidUtil.isLowMemory(context));
    }
}
