/*
 * Shows a dialog with details about the items held in MainActivity's list: name, icon, type, path,
 * total size, what the folders contain and the last-modified time. The list and its first entry
 * are read into fields when the dialog object is built. onCreateView then picks the single-item or
 * multiple-item branch from the files fragment adapter's selected-item count. Sizes are summed in
 * bytes by walking folders recursively and are then turned into a KB, MB or GB string, while
 * contents are counted only one level deep. Everything is filled in once, when the view is
 * created, and nothing refreshes it later.
 */
package com.renranex.filemanagersf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Dialog_info extends DialogFragment {

    /**
     * View references found in onCreateView; set_modified_visivle is the view hidden together with
     * set_modifide when several items are shown.
     */
    TextView set_filename,set_contains,set_contain_visible, set_path, set_size, set_modifide,
            set_type,set_modified_visivle;
    ImageView set_icon;
    /**
     * Both fields are read from MainActivity when the dialog object is constructed, so the list
     * must already be filled before the dialog is created; with an empty list, get(0) throws at
     * construction.
     */
    DocumentFile info_File= MainActivity.getInstance().list.get(0);
    ArrayList<DocumentFile> info_Files_Array = MainActivity.getInstance().list;
    Button cancle_info;
    public Dialog_info() {
    }

    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_info_layout, container, false);
        set_filename = view.findViewById(R.id.set_file_name);
        set_modified_visivle=view.findViewById(R.id.modifed_info_visible);
        set_type = view.findViewById(R.id.tv_set_type_info);
        set_contains=view.findViewById(R.id.tv_set_contains_info);
        set_contain_visible=view.findViewById(R.id.contain_info_visible);
        set_path=view.findViewById(R.id.tv_set_path_info);
        set_size=view.findViewById(R.id.tv_set_size_info);
        set_modifide=view.findViewById(R.id.tv_set_modified_info);
        set_icon=view.findViewById(R.id.iv_icon_info) ;
        cancle_info=view.findViewById(R.id.cancle_info);
        // Cancel only dismisses the dialog; nothing is changed.
        cancle_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        // Exactly one selected item uses info_File; zero or several selected items fall to the
        // multiple-item branch, which works over the whole list.
        if (MainActivity.getInstance().filesFragment.adapter.getSelectedItemsCount() == 1){
            set_filename.setText(info_File.getName());
            setIcon(info_File,set_icon);
            if(info_File.isDirectory()){
                set_type.setText(R.string.folder);
            }else {
                set_type.setText(R.string.file);
            }
            // Shows the path part of the document URI, which for a document URI is not necessarily
            // a filesystem path.
            set_path.setText(info_File.getUri().getPath());
            // The size helper reads only entry 0 of the list, while setcontains walks the whole
            // list, so both rely on the list matching the selection.
            getsize_single_item();
            setcontains(info_Files_Array);
            set_modifide.setText(get_modified(info_File));
        }else {
            SET_SIZE_CONTAINS_NAME_MULTIPLE(info_Files_Array);
        }
        return view;
    }




    /**
     * Formats the lastModified milliseconds as day/month/year with 24-hour time in the default
     * time zone. DocumentFile returns 0 when the time is unknown, which formats as the epoch.
     */
    public String get_modified(DocumentFile info_File){
        Date lastmod=new Date(info_File.lastModified());
        @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return dateFormat.format(lastmod);
    }

    /**
     * Picks an icon from the extension only for plain files, and folders get the folder icon.
     * Items that are neither file nor directory, unknown extensions and any exception while
     * reading the name all get the error icon, so drawable is assigned on every path before it is
     * wrapped.
     */
    public void setIcon(DocumentFile info_File, ImageView set_icon){
        Drawable drawable;
        try {
            String extension = MainActivity.getInstance().filesFragment.getExtension(info_File.getName());
            if (info_File.isFile()) {
                // getExtension lowercases, so ".JPG" or ".PDF" match their lower-case entries.
                switch (extension){
                    case ".doc":
                    case ".docx":
                    case ".html":
                    case ".log":
                    case ".cpp":
                    case ".c":
                    case ".h":
                    case ".java":
                    case ".pdf":
                    case ".xls":
                    case ".ppt":
                    case ".exe":
                    case ".txt":
                        drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_file);
                        break;
                    case ".rar":
                    case ".zip":
                    case ".ZIP":
                        drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_compressed);
                        break;
                    case ".apk":
                        drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_android_black_24dp);
                        break;
                    case ".wav":
                    case ".wma":
                    case ".mp3":
                    case ".ogg":
                    case ".aac":
                    case ".m4a":
                    case ".3ga":
                        drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_audio);
                        break;
                    case ".mp4":
                    case ".mkv":
                    case ".mpeg":
                    case ".mpg":
                    case ".avi":
                    case ".wmv":
                    case ".webm":
                    case ".3gp":
                    case ".vob":
                        drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_video);
                        break;
                    case ".svg":
                    case ".gif":
                    case ".ai":
                    case ".exif":
                    case ".png":
                    case ".jpg":
                    case ".jpeg":
                    case ".bmp":
                        drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_image);
                        break;
                    default:
                        drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_error);
                }
            } else if (info_File.isDirectory()) {
                drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_folder);
            } else {
                drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_error);
            }
        } catch (Exception e) {
            drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_error);
        }
        Drawable icon = DrawableCompat.wrap(drawable);
        set_icon.setImageDrawable(icon);
    }

    /**
     * Turns one DocumentFile's length into the same KB/MB/GB text as getSizeFromDouble.
     */
    public String getSize( DocumentFile info_File){
        double size;
        // Converts bytes to MB. For example, 1,572,864 bytes gives 1.5, shown as "1.50 MB", and
        // 524,288 bytes gives 0.5, shown as "512.00 KB". Exactly 1 MB is "1.00 MB" and exactly
        // 1024 MB "1.00 GB".
        size= (double) info_File.length()/1024/1024;
        String file_size="";
        DecimalFormat df = new DecimalFormat("0.00");
        // The three ranges together cover every non-negative size, so a real length never leaves
        // file_size empty.
        if (size >= 1 && size < 1024){
            file_size=df.format(size);
            file_size=file_size+" MB";
        }else if (size < 1){
            file_size=df.format(size*1024);
            file_size=file_size+" KB";
        }else if (size >= 1024){
            file_size=df.format(size/1024);
            file_size=file_size+" GB";
        }

        return file_size;
    }

    /**
     * Uses the same thresholds as getSize, but for a byte total already summed as a double. For
     * example, 3,221,225,472 bytes is 3072 MB, which is at least 1024, so it prints "3.00 GB".
     * Zero bytes takes the below-1 branch and prints "0.00 KB".
     */
    public String getSizeFromDouble(double size){
        size =((size/1024))/1024;
        String file_size="";
        DecimalFormat df = new DecimalFormat("0.00");
        if (size >= 1 && size < 1024){
            file_size=df.format(size);
            file_size=file_size+" MB";
        }else if (size < 1){
            file_size=df.format(size*1024);
            file_size=file_size+" KB";
        }else if (size >= 1024){
            file_size=df.format(size/1024);
            file_size=file_size+" GB";
        }
        return file_size;
    }



    /**
     * Fills the dialog for several selected items: a generic name, icon and type, a hidden
     * modified time, the combined size, the contents counts and the current folder's path.
     */
    public void SET_SIZE_CONTAINS_NAME_MULTIPLE( ArrayList<DocumentFile> info_Files_Array){
        // When the fragment's count is zero, currentsuper and currentfile are first set from
        // superpath and path, so the path shown at the end then comes from path.
        if(MainActivity.getInstance().filesFragment.count==0) {
            MainActivity.getInstance().filesFragment.currentsuper = MainActivity.getInstance().filesFragment.superpath;
            MainActivity.getInstance().filesFragment.currentfile = MainActivity.getInstance().filesFragment.path;
        }
        String file_size="";
        set_filename.setText(R.string.multyfiles);
        set_icon.setImageResource(R.drawable.ic_multy_files_black_24dp);
        set_type.setText(R.string.multyfiles);
        set_modifide.setVisibility(View.INVISIBLE);
        set_modified_visivle.setVisibility(View.INVISIBLE);
        // Folder totals and plain-file lengths are kept in separate sums, both in bytes, and are
        // added only when formatted.
        double file_Size=0;
        double item_Size=0;
        for(int i=0;i<info_Files_Array.size();i++){
            if (info_Files_Array.get(i).isDirectory()){
                item_Size=item_Size+getsizeinfolders(info_Files_Array.get(i));
            }else {
                 file_Size=file_Size+info_Files_Array.get(i).length();
            }
        }
        file_size=getSizeFromDouble(item_Size+file_Size);
        set_size.setText(file_size);
        setcontains(info_Files_Array);
        set_path.setText(MainActivity.getInstance().filesFragment.currentfile.getUri().getPath());
    }

    /**
     * Returns the total bytes of every file at any depth below folder; folders themselves add
     * nothing, only their contents do, so an empty folder gives 0. Each subfolder needs its own
     * listFiles call, so a deep tree costs one listing per folder.
     */
    public double getsizeinfolders(DocumentFile folder){
        if(folder.isDirectory()){
            double size=0;
            double size_file=0;
            DocumentFile[] files=folder.listFiles();
            for (int i=0;i<files.length;i++){
                if(files[i].isDirectory()){
                    size=size+getsizeinfolders(files[i]);
                }else{
                    size_file=size_file+ files[i].length();
                }
            }
            size=size+size_file;

            return size;
        }else{
            return Double.valueOf(getSize(folder));
        }
    }

    /**
     * Computes the size for the single-item branch. The loop runs once, for entry 0 of the list,
     * so only the first item's size is shown even if the list holds more.
     */
    public void getsize_single_item(){
        double file_Size=0;
        double item_Size=0;
        for(int i=0;i<1;i++){
            if (info_Files_Array.get(0).isDirectory()){
                item_Size=item_Size+getsizeinfolders(info_Files_Array.get(i));
            }else {
                file_Size=file_Size+info_Files_Array.get(i).length();
            }
        }
        String file_size=getSizeFromDouble(item_Size+file_Size);
        set_size.setText(file_size);
    }

    /**
     * Counts only the direct children of each selected folder, not deeper levels, and counts
     * selected plain files separately. For example, one folder holding two subfolders and five
     * files gives "2", the folder text, ",", "5" and the file text, joined with no spaces added.
     * The selected-file count and its text are appended only when that count is non-zero.
     */
    public void setcontains(ArrayList<DocumentFile> info_Files_Array) {
        int folder = 0;
        int file = 0;
        int itemfile=0;
        String all="";

        for (int i = 0; i < info_Files_Array.size(); i++) {
            if (info_Files_Array.get(i).isDirectory()) {

                // Each selected folder is listed once, and its children are split only by
                // isDirectory.
                DocumentFile[] files = info_Files_Array.get(i).listFiles();
                for (int x = 0; x < files.length; x++) {
                    if (files[x].isDirectory()) {
                        folder++;
                    }else {
                        file++;
                    }
                }

            }else {
                itemfile++;
            }
        }

        if (itemfile==0){
            all=folder+getResources().getString(R.string.folder)+","+file+getResources().getString(R.string.file);
        }else {
            all=folder+getResources().getString(R.string.folder)+","+file+getResources().getString(R.string.file)+itemfile+getResources().getString(R.string.fileselected);
        }
        set_contains.setText(all);
    }




}
