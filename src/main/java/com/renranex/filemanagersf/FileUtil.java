package com.renranex.filemanagersf;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;

public class FileUtil {
    private static final String PRIMARY_VOLUME_NAME = "primary";

    /**
     * Turns a storage tree Uri into the path of the folder it names. Its document id is
     * "volume:path inside the volume": "primary" is the external storage folder, and any other
     * volume is found by its uuid among StorageManager's volumes. For example
     * content://com.android.externalstorage.documents/tree/1234-5678%3AMusic gives
     * /storage/1234-5678/Music. Throws when the Uri is not a tree Uri.
     */
    public static String getFullPathFromTreeUri(Uri treeUri, Context context) {
        String[] split = DocumentsContract.getTreeDocumentId(treeUri).split(":", 2);
        String volumePath = getVolumePath(split[0], context);
        if (split.length > 1 && !split[1].isEmpty()) {
            return volumePath + File.separator + split[1];
        }
        return volumePath;
    }

    /**
     * Before Android 11 a volume's folder is not public; removable volumes are mounted at
     * /storage/uuid.
     */
    private static String getVolumePath(String volumeId, Context context) {
        if (PRIMARY_VOLUME_NAME.equals(volumeId)) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
                if (volumeId.equals(volume.getUuid()) && volume.getDirectory() != null) {
                    return volume.getDirectory().getPath();
                }
            }
        }
        return "/storage/" + volumeId;
    }

    /**
     * The toolbar subtitle for a listing: how many folders and files it holds, e.g.
     * "2 folders, 3 files".
     */
    public static String setcontains(ArrayList<DocumentFile> files) {
        int folders = 0;
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).isDirectory()) {
                folders++;
            }
        }
        return folders + " folders, " + (files.size() - folders) + " files";
    }
}
