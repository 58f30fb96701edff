package com.renranex.filemanagersf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

/**
 * List of audio files read from MediaStore through a CursorLoader, as MediaFragment does for
 * images. Tapping a row opens that file in a player app.
 */
public class MusicFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterMusic.OnClickMusic {
    RecyclerView recyclerView;
    /**
     * Its own id, apart from MediaFragment's loader 100.
     */
    private static final int MEDIASTORE_LOADER_ID = 101;
    AdapterMusic adapterMusic;

    public MusicFragment() {
        // Required empty public constructor
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        String[] projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DURATION, MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.MEDIA_TYPE};
        return new CursorLoader(getContext(), MediaStore.Files.getContentUri("external")
                , projection
                , MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                , null
                , MediaStore.Files.FileColumns.TITLE);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapterMusic.ChangeCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapterMusic.ChangeCursor(null);
    }

    /**
     * The player gets a content Uri from the app's FileProvider, with the read grant, as
     * FileManager.OPEN_FILE gives files on internal storage.
     */
    @Override
    public void onmusic(Uri uri, int i) {
        Uri content = FileProvider.getUriForFile(getContext(), "com.TheNewKing.filemanagersf", new File(uri.getPath()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(content, "audio/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.no_handeler, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_music, container, false);
        recyclerView = v.findViewById(R.id.recycler_music);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapterMusic = new AdapterMusic(MainActivity.getInstance(), this);
        LoaderManager.getInstance(this).initLoader(MEDIASTORE_LOADER_ID, null, this);
        recyclerView.setAdapter(adapterMusic);
        return v;
    }
}
