package com.renranex.filemanagersf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class SdCardTest extends AppTest {
    private static final String VOLUME = "1234-5678";
    private final Uri tree = DocumentsContract.buildTreeDocumentUri(StorageDocumentsProvider.AUTHORITY, VOLUME + ":");
    private File card;

    @Before
    public void insertCard() {
        card = new File(storage, VOLUME);
        card.mkdirs();
        StorageDocumentsProvider.register(VOLUME, card);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder(VOLUME, card, "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                        .setFsUuid(VOLUME).setIsRemovable(true).build());
        ShadowStatFs.registerStats(card, 4_000_000, 3_000_000, 3_000_000);
    }

    private SharedPreferences sdPreferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SD_URI", Context.MODE_PRIVATE);
    }

    private void openCard() {
        sdPreferences().edit().putString("sd_key", tree.toString()).commit();
        start();
        activity.findViewById(R.id.lin_storage_1).performClick();
        idle();
    }

    @Test
    public void pickingTheCardStoresItsTreeWithAPersistedGrant() {
        start();
        activity.findViewById(R.id.lin_storage_1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        assertEquals(40, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", sdPreferences().getString("sd_key", ""));

        drawer(R.id.menu_storage1);
        request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(40, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(tree));

        assertEquals(tree.toString(), sdPreferences().getString("sd_key", ""));
        List<UriPermission> grants = activity.getContentResolver().getPersistedUriPermissions();
        assertEquals(tree, grants.get(0).getUri());
        assertTrue(grants.get(0).isReadPermission() && grants.get(0).isWritePermission());
    }

    @Test
    public void theCardListsItsEntriesAndOpensFilesThroughTheTree() throws Exception {
        write(new File(card, "Music/song.mp3"), 1);
        write(new File(card, "notes.txt"), 1);
        write(new File(card, ".thumbs"), 1);
        openCard();

        assertEquals(Arrays.asList("Music", "notes.txt"), sortedRows());
        tap("Music");
        assertEquals(Arrays.asList("song.mp3"), rows());
        back();
        assertEquals(2, rows().size());

        shadowOf(activity).clearNextStartedActivities();
        tap("notes.txt");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, VOLUME + ":notes.txt"), view.getData());

        // A folder picked deep in the card, with a long tree Uri.
        write(new File(card, "Music/Albums from friends/b.mp3"), 1);
        sdPreferences().edit().putString("sd_key", DocumentsContract.buildTreeDocumentUri(StorageDocumentsProvider.AUTHORITY,
                VOLUME + ":Music/Albums from friends").toString()).commit();
        start();
        activity.findViewById(R.id.lin_storage_1).performClick();
        assertEquals(Arrays.asList("b.mp3"), rows());
    }

    @Test
    public void renameCreateDeleteAndPasteChangeTheCard() throws Exception {
        write(new File(card, "old.txt"), 1);
        write(new File(card, "junk/inner.txt"), 1);
        write(new File(internal, "photo.jpg"), 42);
        openCard();

        longPress("old.txt");
        menu(R.id.rename);
        enterName("DDD", "new");
        assertTrue(new File(card, "new.txt").exists());

        drawer(R.id.newfolder);
        enterName("AAA", "Made");
        drawer(R.id.newfile);
        enterName("AAA", "list.md");
        assertTrue(new File(card, "Made").isDirectory() && new File(card, "list.md").isFile());

        longPress("junk");
        menu(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finishTasks();
        assertFalse(new File(card, "junk").exists());

        back();
        activity.findViewById(R.id.lin_storage_0).performClick();
        longPress("photo.jpg");
        menu(R.id.coppy);
        drawer(R.id.menu_storage1);
        menu(R.id.paste);
        finishTasks();
        assertEquals(42, new File(card, "photo.jpg").length());
        assertTrue(rows().contains("photo.jpg"));
    }

    @Test
    public void theCardRowShowsItsUsageOnlyOnceStored() {
        start();
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_storage_1_total_size)).getText().toString());

        sdPreferences().edit().putString("sd_key", tree.toString()).commit();
        start();
        assertEquals("Total: 15.26 GB", ((TextView) activity.findViewById(R.id.tv_storage_1_total_size)).getText().toString());
        assertEquals("Used: 3.82 GB", ((TextView) activity.findViewById(R.id.tv_storage_1_used_size)).getText().toString());
    }
}
