package com.renranex.filemanagersf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jsibbold.zoomage.ZoomageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

public class MediaTest extends AppTest {

    @Before
    public void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds the file's row, as the media scanner would. */
    private File scan(String path, int mediaType, long dateAdded, long duration) throws Exception {
        File file = write(new File(internal, path), 1);
        ContentValues row = new ContentValues();
        row.put(FileColumns.DATA, file.getPath());
        row.put(FileColumns.MEDIA_TYPE, mediaType);
        row.put(FileColumns.DATE_ADDED, dateAdded);
        row.put(FileColumns.DURATION, duration);
        row.put(FileColumns.TITLE, file.getName());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        return file;
    }

    /** Loaders and Glide work on their own threads, then post to the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private RecyclerView grid(int id) throws InterruptedException {
        idle();
        RecyclerView grid = activity.findViewById(id);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        idle();
        return grid;
    }

    @Test
    public void imagesCardShowsImageRowsByDateAndOpensTheTappedOne() throws Exception {
        File later = scan("DCIM/later.png", FileColumns.MEDIA_TYPE_IMAGE, 200, 0);
        File first = scan("DCIM/first.png", FileColumns.MEDIA_TYPE_IMAGE, 100, 0);
        scan("Music/song.mp3", FileColumns.MEDIA_TYPE_AUDIO, 50, 1000);
        scan("notes.txt", FileColumns.MEDIA_TYPE_NONE, 10, 0);
        start();

        activity.findViewById(R.id.card_images).performClick();
        RecyclerView grid = grid(R.id.recycler_media);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(Uri.fromFile(first), view.getData());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Uri.fromFile(later), shadowOf(activity).getNextStartedActivity().getData());

        back();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_music).getVisibility());
    }

    @Test
    public void imageActivityShowsTheImageOrNothing() throws Exception {
        File image = new File(internal, "picture.png");
        Files.copy(new File("src/main/res/drawable/ic_image.png").toPath(), image.toPath());

        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class,
                new Intent().setData(Uri.fromFile(image))).setup().get();
        ZoomageView shown = viewer.findViewById(R.id.show_image);
        waitFor(() -> shown.getDrawable() != null);
        assertNotNull(shown.getDrawable());

        ImageActivity empty = Robolectric.buildActivity(ImageActivity.class, new Intent()).setup().get();
        idle();
        assertNull(((ZoomageView) empty.findViewById(R.id.show_image)).getDrawable());
    }

    @Test
    public void musicCardListsAudioRowsAndPlaysTheTappedOne() throws Exception {
        scan("Music/song.mp3", FileColumns.MEDIA_TYPE_AUDIO, 10, 185_000);
        scan("DCIM/photo.png", FileColumns.MEDIA_TYPE_IMAGE, 20, 0);
        start();

        activity.findViewById(R.id.card_music).performClick();
        RecyclerView list = grid(R.id.recycler_music);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("song.mp3", ((TextView) row.findViewById(R.id.tv_music_name)).getText().toString());
        assertEquals("3:05", ((TextView) row.findViewById(R.id.tv_music_full_time)).getText().toString());

        row.findViewById(R.id.rel_music).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals("content://com.TheNewKing.filemanagersf/external/Music/song.mp3", play.getData().toString());

        back();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_images).getVisibility());
    }
}
