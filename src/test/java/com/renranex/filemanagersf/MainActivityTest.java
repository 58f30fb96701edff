package com.renranex.filemanagersf;

import static org.junit.Assert.assertEquals;

import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsInternalStorageUsage() {
        start();

        assertEquals("Total: 26.70 GB", ((TextView) activity.findViewById(R.id.tv_storage_0_total_size)).getText().toString());
        assertEquals("Used: 19.07 GB", ((TextView) activity.findViewById(R.id.tv_storage_0_used_size)).getText().toString());
        ProgressBar bar = activity.findViewById(R.id.progress_storage_0);
        assertEquals(27343, bar.getMax());
        assertEquals(19531, bar.getProgress());
    }
}
