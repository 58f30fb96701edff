package com.renranex.filemanagersf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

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

    private SettingsActivity openSettings() {
        drawer(R.id.settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        return settings;
    }

    private static PreferenceFragmentCompat preferences(SettingsActivity settings) {
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the list preference, then the entry at position in its dialog. */
    private static void choose(SettingsActivity settings, String key, int position) {
        preferences(settings).findPreference(key).performClick();
        idle();
        ListView entries = ((androidx.appcompat.app.AlertDialog) ((DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")).getDialog()).getListView();
        entries.performItemClick(entries.getAdapter().getView(position, null, entries), position, position);
        idle();
    }

    @Test
    public void settingsStoreTheSortOrderThatTheNextListingUses() throws Exception {
        write(new File(internal, "b.txt"), 9);
        write(new File(internal, "a.txt"), 5);
        write(new File(internal, "c.txt"), 1);
        start();

        SettingsActivity settings = openSettings();
        choose(settings, "sort_by_namekey", 1);
        choose(settings, "sort_by_sizekey", 2);
        assertEquals("sort_by_name_des", PreferenceManager.getDefaultSharedPreferences(activity).getString("sort_by_namekey", ""));
        activity.findViewById(R.id.lin_storage_0).performClick();
        assertEquals(Arrays.asList("c.txt", "b.txt", "a.txt"), rows());

        back();
        choose(settings, "sort_by_sizekey", 0);
        assertEquals("sort_by_size_asc", PreferenceManager.getDefaultSharedPreferences(activity).getString("sort_by_sizekey", ""));
        activity.findViewById(R.id.lin_storage_0).performClick();
        assertEquals(Arrays.asList("c.txt", "a.txt", "b.txt"), rows());
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Picks a colour in the shown picker by touching its hue bar and its square, then presses button. */
    private static void pickColour(int button) {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        touch(hue, hue.getWidth() / 2f, hue.getHeight() / 3f);
        touch(square, square.getWidth(), 0);
        picker.getButton(button).performClick();
        idle();
    }

    /** Taps the settings entry, which closes the settings to show MainActivity's picker. */
    private void openPicker(String key) {
        SettingsActivity settings = openSettings();
        preferences(settings).findPreference(key).performClick();
        assertTrue(settings.isFinishing());
        idle();
    }

    @Test
    public void colourPickersStoreColoursThatPaintTheBars() {
        start();
        assertEquals(activity.getColor(R.color.colorWight), ((ColorDrawable) activity.toolbar.getBackground()).getColor());
        activity.findViewById(R.id.lin_storage_0).performClick();
        idle();
        assertEquals(activity.getColor(R.color.colorWight), ((ColorDrawable) activity.toolbar.getBackground()).getColor());
        assertEquals(activity.getColor(R.color.colorPrimary), activity.getWindow().getStatusBarColor());
        back();
        openPicker("color_statusbar");
        pickColour(DialogInterface.BUTTON_NEGATIVE);
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(app.getSharedPreferences("colors_statusbar", 0).contains("color_statusbar_key"));

        openPicker("color_toolbar");
        pickColour(DialogInterface.BUTTON_POSITIVE);
        openPicker("color_statusbar");
        pickColour(DialogInterface.BUTTON_POSITIVE);
        int toolbarColour = app.getSharedPreferences("colors_toolbar", 0).getInt("color_toolbar_key", 0);
        int statusColour = app.getSharedPreferences("colors_statusbar", 0).getInt("color_statusbar_key", 0);
        assertNotEquals(0, toolbarColour);
        assertNotEquals(0, statusColour);

        activity.findViewById(R.id.lin_storage_0).performClick();
        idle();
        assertEquals(toolbarColour, ((ColorDrawable) activity.toolbar.getBackground()).getColor());
        assertEquals(statusColour, activity.getWindow().getStatusBarColor());

        MainActivity next = Robolectric.setupActivity(MainActivity.class);
        assertEquals(toolbarColour, ((ColorDrawable) next.toolbar.getBackground()).getColor());
        assertEquals(statusColour, next.getWindow().getStatusBarColor());
    }

    /** The permissions asked for since the last call; the user denies each request. */
    private ArrayList<String> requestedPermissions() {
        ArrayList<String> asked = new ArrayList<>();
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            asked.addAll(Arrays.asList(started.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
            shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        }
        return asked;
    }

    @Test
    public void permissionButtonAsksOnlyWhileStorageIsNotGranted() {
        start();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                requestedPermissions());

        // After a denial Android advises a rationale; the button still asks.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        ArrayList<View> buttons = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(buttons, activity.getString(R.string.get_permission),
                View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                requestedPermissions());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        buttons.get(0).performClick();
        assertTrue(requestedPermissions().isEmpty());

        // Android shows one request at a time; with write granted, the start asks for read.
        start();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), requestedPermissions());
    }

    @Test
    public void backOnTheHomeScreenClosesTheApp() {
        start();
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void copyDialogShowsTheSourceFolderTotalAndHides() throws Exception {
        write(new File(internal, "src/a.bin"), 1536);
        write(new File(internal, "src/deep/b.bin"), 2048);
        start();

        Dialog copy = new Dialog(DocumentFile.fromFile(new File(internal, "src")), DocumentFile.fromFile(internal), "COPY");
        copy.show(activity.getSupportFragmentManager(), "copy");
        idle();
        assertEquals("Copying....", ((TextView) copy.getDialog().findViewById(R.id.tv_dialog_copy_title)).getText().toString());
        assertEquals("KB 3", ((TextView) copy.getDialog().findViewById(R.id.tv_dialog_copy_fullt_size)).getText().toString());

        rotate();
        copy = (Dialog) activity.getSupportFragmentManager().findFragmentByTag("copy");
        assertEquals("KB 3", ((TextView) copy.getDialog().findViewById(R.id.tv_dialog_copy_fullt_size)).getText().toString());
        copy.getDialog().findViewById(R.id.btn_hide_dialog_copy).performClick();
        idle();
        assertNull(copy.getDialog());
    }
}
