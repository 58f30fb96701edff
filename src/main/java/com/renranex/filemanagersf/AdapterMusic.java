/*
 * Lists audio entries from a MediaStore cursor, showing each row's file name, taken from its DATA
 * path, and a duration formatted by convertDuration. Whenever a row view is created, initList
 * rebuilds a list of file Uris covering every cursor row, and getList hands that list out. A tap
 * on a row's layout sends its Uri and position to the OnClickMusic callback. All helpers share one
 * cursor and move it to the row they need; ChangeCursor replaces the cursor and closes the old
 * one.
 */
package com.renranex.filemanagersf;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class AdapterMusic extends RecyclerView.Adapter<AdapterMusic.ViewHolder> {
    private static final String TAG = "ADAPTERMUSIC";
    Activity activity;
    private Cursor mMediaStorCursor;
    OnClickMusic clickmusic;
    /**
     * initList refills list in place, and after onCreateViewHolder arrayList is that same object,
     * so getList sees every later refill.
     */
    ArrayList<Uri> list = new ArrayList<>();
    ArrayList<Uri> arrayList = new ArrayList<>();
    public AdapterMusic(Activity activity , OnClickMusic clickmusic) {
        this.activity = activity;
        this.clickmusic = clickmusic;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_items,parent,false);
        // Runs for every new row view rather than once per cursor, so each call walks the whole
        // cursor again.
        arrayList = initList();
        return new ViewHolder(view);
    }


    public ArrayList<Uri> initList(){
        list.clear();
        // A null cursor gives a count of zero, so the list just stays empty.
        for (int i =0 ; i<getItemCount();i++){
            list.add(getUriFromeMediaStore(i));
        }
        return list;
    }

    public ArrayList<Uri> getList() {
        return arrayList;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Uri uri = getUriFromeMediaStore(position);
        File file = new File(uri.getPath());
        holder.name.setText(file.getName());
        holder.time.setText(convertDuration(gettime(position)));
        Log.d(TAG, "onBindViewHolder: " + file.getName()  );

    }

    @Override
    public int getItemCount() {
        if (mMediaStorCursor == null) {
            return 0;
        }else {
            return mMediaStorCursor.getCount();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView mimageView;
        RelativeLayout relativeLayout;
        TextView name , time;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mimageView = itemView.findViewById(R.id.iv_music);
            relativeLayout = itemView.findViewById(R.id.rel_music);
            name = itemView.findViewById(R.id.tv_music_name);
            time = itemView.findViewById(R.id.tv_music_full_time);
            // Only the row's RelativeLayout listens for taps, not the image view.
            relativeLayout.setOnClickListener(this);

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




    public Uri getUriFromeMediaStore(int i ){
        int media_data = mMediaStorCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        mMediaStorCursor.moveToPosition(i);
        return Uri.parse("file://" + mMediaStorCursor.getString(media_data));
    }

    private long gettime(int position) {
        long time = mMediaStorCursor.getLong(mMediaStorCursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION));
        mMediaStorCursor.moveToPosition(position);
        return time;
    }

    private String gettitle(int position) {
        String title = mMediaStorCursor.getString(mMediaStorCursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
        mMediaStorCursor.moveToPosition(position);
        StringBuilder sb = new StringBuilder();

        sb.append(title);
        // Titles longer than 35 characters are cut to 32 plus "...", so a 40-character title
        // becomes 35 characters.
        if (sb.length()>35){
            sb.setLength(32);
            title = sb.toString() + "...";
        }else {
            title = sb.toString();
        }
        return title ;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds; e.g. 3,725,000 gives 1 hour, a 125,000
     * remainder, 2 minutes and 5 seconds, so "1:2:05", while 185,000 gives "3:05". Minutes are
     * never zero-padded, but seconds always have two digits.
     */
    public String convertDuration(long duration) {
        String out = null;
        long hours = 0;
        try {
            hours = (duration / 3600000);
        } catch (Exception e) {
            e.printStackTrace();
            return out;
        }
        long remainder_minutes = duration - (hours * 3600000);
        long minutes = remainder_minutes / 60000;
        String minutes_string = String.valueOf(minutes);


        if (minutes_string.equals(0)) {
            minutes_string = "00";
        }
        long remainder_seconds = remainder_minutes - (minutes * 60000);
        // remainder is in milliseconds; show whole seconds, two digits
        String seconds_string = String.valueOf(remainder_seconds / 1000);
        // Whole seconds stay between 0 and 59, so a two-digit value is kept as it is and a single
        // digit gets a leading zero.
        if (seconds_string.length() >= 2) {
            seconds_string = seconds_string.substring(0, 2);
        } else {
            seconds_string = "0" + seconds_string;
        }
        if (hours > 0) {
            out = hours + ":" + minutes_string + ":" + seconds_string;
        } else {
            out = +minutes + ":" + seconds_string;

        }
        return out;
    }

    public void getOnclickUri(int i){
        int media_type = mMediaStorCursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
        int media_data = mMediaStorCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        mMediaStorCursor.moveToPosition(i);
        Uri uri = Uri.parse("file://" + mMediaStorCursor.getString(media_data));
        // Because initList adds rows in cursor order, i is also the index of this Uri in getList
        // for as long as the cursor is unchanged.
        clickmusic.onmusic(uri, i);
    }



    public interface OnClickMusic{
        void onmusic(Uri uri, int i );
    }
    private Cursor swapCursor(Cursor cursor) {
        // Returning null for the same cursor keeps ChangeCursor from closing the cursor that is
        // still in use.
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
