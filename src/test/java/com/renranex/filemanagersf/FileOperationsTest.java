package com.renranex.filemanagersf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FileOperationsTest extends AppTest {

    private void openInternal() {
        start();
        activity.findViewById(R.id.lin_storage_0).performClick();
        idle();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void longPressSelectsAndTapsToggle() throws Exception {
        for (String name : new String[]{"a", "b", "c", "d", "e"}) {
            write(new File(internal, name), 1);
        }
        openInternal();

        longPress("c");
        assertEquals("1/5", activity.toolbar.getTitle().toString());
        assertEquals(7, activity.toolbar.getMenu().size());
        tap("a");
        assertEquals("2/5", activity.toolbar.getTitle().toString());
        menu(R.id.select_all);
        assertEquals(5, activity.filesFragment.adapter.getSelectedItemsCount());
        assertEquals(5, activity.filesFragment.getSelectedItemsCountsuper());

        back();
        longPress("b");
        tap("b");
        assertEquals("0", activity.toolbar.getTitle().toString());
        assertEquals(0, activity.toolbar.getMenu().size());

        // A second long press deselects the row as a tap does.
        longPress("d");
        longPress("d");
        assertEquals("0", activity.toolbar.getTitle().toString());
        assertEquals(0, activity.toolbar.getMenu().size());
    }

    @Test
    public void shareSendsOneFileWithItsTypeOrSeveralAsAny() throws Exception {
        File photo = write(new File(internal, "photo.jpg"), 3);
        File notes = write(new File(internal, "notes.txt"), 5);
        openInternal();
        StrictMode.enableDeathOnFileUriExposure();
        try {
            longPress("photo.jpg");
            menu(R.id.share);
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            assertSharedAs(photo, send.getParcelableExtra(Intent.EXTRA_STREAM));

            tap("notes.txt");
            menu(R.id.share);
            send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
            assertEquals("*/*", send.getType());
            List<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals(2, streams.size());
            assertSharedAs(photo, streams.get(0));
            assertSharedAs(notes, streams.get(1));

            File readme = write(new File(internal, "README"), 2);
            back();
            back();
            activity.findViewById(R.id.lin_storage_0).performClick();
            longPress("README");
            menu(R.id.share);
            send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("*/*", send.getType());
            assertSharedAs(readme, send.getParcelableExtra(Intent.EXTRA_STREAM));
        } finally {
            StrictMode.disableDeathOnFileUriExposure();
        }
    }

    private void assertSharedAs(File file, Uri uri) throws Exception {
        assertEquals("content", uri.getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void renameKeepsTheExtensionAndTheFolderShown() throws Exception {
        write(new File(internal, "a.TXT"), 1);
        new File(internal, "Docs/Old").mkdirs();
        openInternal();

        longPress("a.TXT");
        menu(R.id.rename);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DDD");
        assertEquals("a", ((EditText) dialog.getDialog().findViewById(R.id.et_rename)).getText().toString());
        enterName("DDD", "b");
        assertTrue(new File(internal, "b.txt").exists());
        assertTrue(rows().contains("b.txt"));

        tap("Docs");
        longPress("Old");
        menu(R.id.rename);
        enterName("DDD", "New");
        assertTrue(new File(internal, "Docs/New").isDirectory());
        assertEquals(Arrays.asList("New"), rows());
        back();
        assertTrue(rows().contains("Docs"));
    }

    @Test
    public void copyPastesFilesAndFoldersAndKeepsTheSources() throws Exception {
        write(new File(internal, "a.txt"), 10);
        write(new File(internal, "dir/sub/b.txt"), 20);
        new File(internal, "target").mkdir();
        openInternal();

        longPress("a.txt");
        tap("dir");
        menu(R.id.coppy);
        tap("target");
        menu(R.id.paste);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Copying...", shadowOf(progress).getTitle().toString());
        finishTasks();

        assertFalse(progress.isShowing());
        assertEquals(activity.getString(R.string.copy_suc), ShadowToast.getTextOfLatestToast());
        assertEquals(10, new File(internal, "target/a.txt").length());
        assertEquals(20, new File(internal, "target/dir/sub/b.txt").length());
        assertTrue(new File(internal, "a.txt").exists() && new File(internal, "dir/sub/b.txt").exists());
        assertEquals(Arrays.asList("a.txt", "dir"), sortedRows());
    }

    @Test
    public void cutPasteMovesToTheFolderShown() throws Exception {
        write(new File(internal, "a.txt"), 10);
        write(new File(internal, "dir/b.txt"), 20);
        new File(internal, "target").mkdir();
        openInternal();

        longPress("a.txt");
        tap("dir");
        menu(R.id.cut);
        tap("target");
        menu(R.id.paste_cu);
        finishTasks();

        assertEquals(activity.getString(R.string.move_suc), ShadowToast.getTextOfLatestToast());
        assertEquals(20, new File(internal, "target/dir/b.txt").length());
        assertTrue(new File(internal, "target/a.txt").exists());
        assertFalse(new File(internal, "a.txt").exists() || new File(internal, "dir").exists());
        assertEquals(2, rows().size());
    }

    @Test
    public void deleteAsksFirstThenRemovesFilesAndFolders() throws Exception {
        write(new File(internal, "a.txt"), 1);
        write(new File(internal, "dir/sub/b.txt"), 1);
        write(new File(internal, "keep.txt"), 1);
        openInternal();

        longPress("a.txt");
        tap("dir");
        menu(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        finishTasks();
        assertTrue(new File(internal, "a.txt").exists() && new File(internal, "dir").exists());

        menu(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finishTasks();
        assertEquals(activity.getString(R.string.del_suc), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("keep.txt"), Arrays.asList(internal.list()));
        assertEquals(Arrays.asList("keep.txt"), rows());
        assertEquals("0 folders, 1 files", activity.toolbar.getSubtitle().toString());
    }

    @Test
    public void propertiesShowOneEntryOrTheSumOfSeveral() throws Exception {
        File big = write(new File(internal, "big.bin"), 1_572_864);
        big.setLastModified(1_600_000_000_000L);
        write(new File(internal, "dir/a.txt"), 1_048_576);
        new File(internal, "dir/sub").mkdir();
        openInternal();

        longPress("big.bin");
        menu(R.id.propertes);
        Dialog info = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog Info")).getDialog();
        assertEquals("big.bin", text(info, R.id.set_file_name));
        assertEquals(activity.getString(R.string.file), text(info, R.id.tv_set_type_info));
        assertEquals(big.getPath(), text(info, R.id.tv_set_path_info));
        assertEquals("1.50 MB", text(info, R.id.tv_set_size_info));
        assertEquals("0 Folder,0 File1 Selected", text(info, R.id.tv_set_contains_info));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(1_600_000_000_000L)),
                text(info, R.id.tv_set_modified_info));
        info.dismiss();

        tap("dir");
        menu(R.id.propertes);
        info = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog Info")).getDialog();
        assertEquals(activity.getString(R.string.multyfiles), text(info, R.id.set_file_name));
        assertEquals("2.50 MB", text(info, R.id.tv_set_size_info));
        assertEquals("1 Folder,1 File1 Selected", text(info, R.id.tv_set_contains_info));
    }

    @Test
    public void drawerMakesNewFolderAndFileInTheFolderShown() throws Exception {
        new File(internal, "Docs").mkdir();
        start();
        drawer(R.id.newfolder);
        assertEquals(activity.getString(R.string.you_have_to2), ShadowToast.getTextOfLatestToast());
        drawer(R.id.newfile);
        assertEquals(activity.getString(R.string.you_have_to1), ShadowToast.getTextOfLatestToast());
        assertEquals(1, internal.list().length);

        activity.findViewById(R.id.lin_storage_0).performClick();
        tap("Docs");
        drawer(R.id.newfolder);
        enterName("AAA", "Made Here");
        drawer(R.id.newfile);
        enterName("AAA", "notes.md");

        assertTrue(new File(internal, "Docs/Made Here").isDirectory());
        assertTrue(new File(internal, "Docs/notes.md").isFile());
        assertEquals(Arrays.asList("Made Here", "notes.md"), sortedRows());

        back();
        drawer(R.id.newfolder);
        rotate();
        enterName("AAA", "After");
        assertTrue(new File(internal, "After").isDirectory());
    }
}
