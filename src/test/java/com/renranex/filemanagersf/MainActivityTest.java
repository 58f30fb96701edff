package com.renranex.filemanagersf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void startShowsInternalStorageUsage() throws Exception {
        File external = new File(temp.getRoot(), "storage/emulated/0");
        external.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        ShadowStatFs.registerStats(external, 7_000_000, 2_000_000, 2_000_000);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals("Total: 26.70 GB", ((TextView) activity.findViewById(R.id.tv_storage_0_total_size)).getText().toString());
        assertEquals("Used: 19.07 GB", ((TextView) activity.findViewById(R.id.tv_storage_0_used_size)).getText().toString());
        ProgressBar bar = activity.findViewById(R.id.progress_storage_0);
        assertEquals(27343, bar.getMax());
        assertEquals(19531, bar.getProgress());
    }
}
