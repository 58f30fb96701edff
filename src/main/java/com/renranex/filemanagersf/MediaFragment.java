/*
 * Shows device images in a three-column grid. onCreateView builds the adapter and starts a loader,
 * and the loader's MediaStore query reaches the adapter through onLoadFinished. onLoaderReset
 * clears the adapter again. A tap on an image comes back through onimage, which opens
 * ImageActivity with that image's URI.
 */
package com.renranex.filemanagersf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MediaFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> , AdapterMedia.OnClickImage {
    RecyclerView recyclerView;
    private  static final int MEDIASTORE_LOADER_ID=100;
    AdapterMedia adapterMedia;


    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Only rows whose media type is image are selected. They are sorted by DATE_ADDED with no
        // direction given, which SQL treats as ascending, so the oldest come first.
        String[] projection = new String[]{MediaStore.Files.FileColumns._ID , MediaStore.Files.FileColumns.DATE_ADDED
                , MediaStore.Files.FileColumns.DATA , MediaStore.Files.FileColumns.MEDIA_TYPE};
        return new CursorLoader(getContext() , MediaStore.Files.getContentUri("external")
        ,projection
        ,MediaStore.Files.FileColumns.MEDIA_TYPE+"="+MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
        ,null
        ,MediaStore.Files.FileColumns.DATE_ADDED);
    }

    @Override
    public void onimage(Uri uri) {
        Intent intent = new Intent(getContext() , ImageActivity.class);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapterMedia.ChangeCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Passing null lets the adapter drop the cursor that the loader is about to close.
        adapterMedia.ChangeCursor(null);
    }

    public MediaFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_media, container, false);
        recyclerView = v.findViewById(R.id.recycler_media);
        final GridLayoutManager manager = new GridLayoutManager(getContext(),
                3);
        recyclerView.setLayoutManager(
                manager);
        // The adapter's context comes from MainActivity's static instance rather than this
        // fragment's host, and this fragment is its click listener.
        adapterMedia = new AdapterMedia(MainActivity.getInstance(),this);


        // On a recreated view, initLoader reuses an existing loader with this id instead of
        // querying again, and hands any cursor it already holds to onLoadFinished.
        LoaderManager.getInstance(this).initLoader(MEDIASTORE_LOADER_ID, null, this);
        recyclerView.setAdapter(adapterMedia);


        return v;
    }

}
