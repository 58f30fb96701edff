package com.renranex.filemanagersf;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Internal storage is a folder emptied for each test whose path ends in storage/emulated/0, as FilesFragment's
 * internal branch needs. AsyncTasks wait in a paused executor until finishTasks runs them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * One folder for all tests: FileProvider keeps the roots it resolved for the whole run.
     */
    File storage = new File("target/storage").getAbsoluteFile();
    File internal = new File(storage, "emulated/0");
    MainActivity activity;
    ActivityController<MainActivity> controller;
    PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUpStorage() throws IOException {
        if (storage.exists()) {
            try (Stream<Path> walk = Files.walk(storage.toPath())) {
                walk.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        internal.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(internal.toPath());
        ShadowStatFs.registerStats(internal, 7_000_000, 2_000_000, 2_000_000);
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void stopBackground() {
        background.shutdownNow();
    }

    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Recreates the activity as a rotation does, with its fragments restored. */
    void rotate() {
        controller.recreate();
        activity = controller.get();
        idle();
    }

    static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    void finishTasks() {
        idle();
        background.runAll();
        idle();
    }

    RecyclerView list() {
        idle();
        return activity.findViewById(R.id.recycler);
    }

    /** The names the list shows, top to bottom. */
    List<String> rows() {
        RecyclerView list = list();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.tv_file_name)).getText().toString());
        }
        return names;
    }

    /** The names the list shows, in name order, for listings in the folder's own order. */
    List<String> sortedRows() {
        List<String> names = rows();
        names.sort(null);
        return names;
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    void tap(String name) {
        row(list(), rows().indexOf(name)).performClick();
        idle();
    }

    void longPress(String name) {
        row(list(), rows().indexOf(name)).performLongClick();
        idle();
    }

    void menu(int id) {
        activity.toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    void drawer(int id) {
        activity.navigationView.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Types a name into the rename or new-entry dialog shown under tag, then presses OK. */
    void enterName(String tag, String name) {
        android.app.Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        ((EditText) dialog.findViewById(R.id.et_rename)).setText(name);
        dialog.findViewById(R.id.ok).performClick();
        idle();
    }

    void back() {
        activity.onBackPressed();
        idle();
    }
}
