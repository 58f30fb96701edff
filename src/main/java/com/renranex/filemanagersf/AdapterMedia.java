/*
 * Shows a grid of media thumbnails backed by a MediaStore cursor that arrives through
 * ChangeCursor; until then the grid is empty. Binding a row moves the shared cursor to that
 * position, reads its DATA path and has Glide load it as a file Uri. A tap re-reads the same row
 * and passes its Uri to the OnClickImage callback only when the row's MEDIA_TYPE is image. Every
 * helper moves the cursor itself before reading, because all of them share the one cursor.
 */
package com.renranex.filemanagersf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jsibbold.zoomage.ZoomageView;

public class AdapterMedia  extends RecyclerView.Adapter<AdapterMedia.ViewHolder> {
    Activity activity;
    /**
     * Owned by the adapter: ChangeCursor closes it once a different cursor replaces it.
     */
    private Cursor mMediaStorCursor;
    OnClickImage clickImage;

    public AdapterMedia(Activity activity , OnClickImage clickImage) {
        this.activity = activity;
        this.clickImage = clickImage;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.images_items,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row's file path is decoded at 250 by 250 pixels and centre-cropped into the zoomable
        // view, so large photos are never loaded at full size for a grid cell.
        Glide.with(activity)
                .load(getUriFromeMediaStore(position))
                .centerCrop()
                .override(250,250)
                .into(holder.mimageView);

    }

    @Override
    public int getItemCount() {
        // Null before the first ChangeCursor call and after ChangeCursor(null), which both give an
        // empty grid.
        if (mMediaStorCursor == null) {
            return 0;
        }else {
            return mMediaStorCursor.getCount();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ZoomageView mimageView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mimageView = itemView.findViewById(R.id.iv_media);
            mimageView.setOnClickListener(this);
        }

        public ImageView getImageView(){
            return mimageView;
        }

        @Override
        public void onClick(View v) {
            // No position while the list is being laid out after a change.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                getOnclickUri(getAdapterPosition());
            }

        }
    }



    private Bitmap getBitmapFromeMediaStore(int i){
        int media_id = mMediaStorCursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
        int media_type = mMediaStorCursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
        mMediaStorCursor.moveToPosition(i);
        // Only image rows get a thumbnail, the small MICRO_KIND one, looked up by the row's _ID
        // through MainActivity's content resolver; any other media type yields null.
        if (mMediaStorCursor.getInt(media_type)  == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            return MediaStore.Images.Thumbnails.getThumbnail(MainActivity.getInstance().
                    getContentResolver(),mMediaStorCursor.getLong(media_id),MediaStore.Images.Thumbnails.MICRO_KIND,null);
        }else {
            return null;
        }

    }

    private Uri getUriFromeMediaStore(int i ){
        int media_data = mMediaStorCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        mMediaStorCursor.moveToPosition(i);
        return Uri.parse("file://" + mMediaStorCursor.getString(media_data));
    }

    void getOnclickUri(int i){
        int media_type = mMediaStorCursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
        int media_data = mMediaStorCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        mMediaStorCursor.moveToPosition(i);
        Uri uri = Uri.parse("file://" + mMediaStorCursor.getString(media_data));
        // Taps on video or other non-image rows do nothing.
        if (mMediaStorCursor.getInt(media_type)  ==  MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE){
            clickImage.onimage(uri);


        }
    }

    public interface OnClickImage{
    void onimage(Uri uri);
}
    private Cursor swapCursor(Cursor cursor) {
        // Returning null for the same cursor keeps ChangeCursor from closing the cursor the
        // adapter is still reading.
        if (mMediaStorCursor == cursor) {
            return null;
        }
        Cursor oldCursor = mMediaStorCursor;
        mMediaStorCursor = cursor;
        // Also for null, so the list empties before the old cursor is closed.
        notifyDataSetChanged();
        return oldCursor;
    }

    /**
     * Swaps in the new cursor, then closes the previous one. The list is redrawn for either.
     */
    public void ChangeCursor(Cursor cursor) {
        Cursor oldCursor = swapCursor(cursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }
}
