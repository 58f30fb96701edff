/*
 * Carries out file actions on DocumentFile entries: delete, copy, move, share, open, hiding
 * dot-named entries and several sort orders. Copy, move and single-entry delete run through the
 * inner Task, which shows a spinner dialog on the UI thread, does the work on a worker thread
 * through FileUtils or DocumentFile.delete, then shows a result toast and reloads the fragment
 * listing. State comes from the MainActivity singleton, and its fragment's INTERNAL_OPEN flag
 * decides whether entries leave the app as FileProvider Uris or as their own document Uris. The
 * sort methods reorder the given list in place.
 */
package com.renranex.filemanagersf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileManager {

    private static final String TAG = "FileManager";
    /**
     * Keys that Task's switch statements match on; a key with no case in a callback does nothing
     * in that callback.
     */
    private static final String O_COPY = "COPY";
    private static final String O_MOVE = "MOVE";
    private static final String O_DELETE = "DELETE";
    private static final String O_SORT_ASC = "O_SORT_ASC";

    /**
     * Read from the activity singleton when a FileManager is created, and used to start intents
     * and to build FileProvider Uris.
     */
    Context context = MainActivity.getInstance();

    /**
     * Deletes on the calling thread, skipping entries that no longer exist; the result of delete
     * is ignored, and a thrown exception is printed without stopping the loop, so later entries
     * are still tried.
     */
    public void DELETE(ArrayList<DocumentFile> selected) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).exists()) {
                try {
                    selected.get(i).delete();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns at once; the outcome appears later as a toast, after which the listing is reloaded.
     */
    public void COPY(DocumentFile source, DocumentFile dest) {
        new Task(O_COPY, source, dest, null).execute();
    }


    public void MOVE(DocumentFile source, DocumentFile dest) {
        new Task(O_MOVE, source, dest, null).execute();
    }

    /**
     * Sorts the list in place on a worker thread through SortByNameASC; Task opens no dialog and
     * has no post step for this key.
     */
    public void D_SORT_ASC(ArrayList<DocumentFile> list) {
        new Task(O_SORT_ASC, null, null, list).execute();
    }



    public void SHARE_FILE(ArrayList<DocumentFile> selected) {
        Intent share = new Intent(Intent.ACTION_SEND);
        MimeTypeMap map = MimeTypeMap.getSingleton();
        // substring(1) drops the leading dot that getExtension keeps; a name with no extension is
        // shared as any type. Only the first selected entry is shared.
        String ext = getExtension(selected.get(0).getName());
        String type = ext == null ? "*/*" : map.getMimeTypeFromExtension(ext.substring(1));
        share.setType(type);
        share.putExtra(Intent.EXTRA_STREAM, contentUri(selected.get(0)));
        // The chooser lets the user pick the receiving app for this share.
        context.startActivity(Intent.createChooser(share, "Share File"));
    }

    /**
     * Sends every selected entry in one ACTION_SEND_MULTIPLE intent with a generic type, since the
     * entries may be of mixed kinds.
     */
    public void SHARE_MULTIPLE(ArrayList<DocumentFile> selected) {
        ArrayList<Uri> files = new ArrayList<Uri>();
        for (int i=0;i<selected.size();i++) {
            files.add(i,contentUri(selected.get(i)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        intent.setType("*/*");
        context.startActivity(Intent.createChooser(intent, "Share Files"));
    }

    // A file:// Uri may not leave the app, so files on internal storage go out to other apps
    // through the FileProvider; SD card entries already have document Uris.
    private Uri contentUri(DocumentFile file) {
        if (MainActivity.getInstance().filesFragment.INTERNAL_OPEN) {
            // Treats the path part of the entry's Uri as a filesystem path.
            File internel = new File(file.getUri().getPath());
            // The authority string has to match the one under which the app's FileProvider is
            // declared, or getUriForFile throws.
            return FileProvider.getUriForFile(context, "com.TheNewKing.filemanagersf", internel);
        }
        return file.getUri();
    }

    /**
     * Returns the extension with its leading dot, lowercased, or null if there is no dot. Example:
     * "Photo.JPG?x=1" is cut at "?" to "Photo.JPG", the last dot gives ".JPG", and the result is
     * ".jpg". A "%" or "/" after the dot also ends the extension, so ".tar%20b" gives ".tar".
     */
    private String getExtension(String uri) {
        String ext = null;
        if (uri.contains("?")){
            uri =  uri.substring(0, uri.indexOf("?"));
        }
        if (uri.lastIndexOf(".") == -1) {
            return null;
        } else {
            ext = uri.substring(uri.lastIndexOf("."));
            if (ext.contains("%")) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.contains("/")) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
        }
        return ext.toLowerCase();
    }


    /**
     * The Uri and type are worked out before the read check, so an unreadable entry still goes
     * through contentUri before the toast is shown.
     */
    public void OPEN_FILE(DocumentFile file) {
        Uri uri = contentUri(file);

        String ext = getExtension(file.getName());

        // The map takes the extension without its dot.
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1));
        // Stops with a toast instead of handing another app an entry it cannot read.
        if (!file.canRead()){
            Toast.makeText(context ,R.string.no_read,Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the receiving app read the content Uri for the intent's lifetime.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.no_handeler, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike the list version, this runs in the background with a dialog, a result toast and a
     * listing reload.
     */
    public void DELETE(DocumentFile file) {
        new Task(O_DELETE, file, null, null).execute();
    }


    /**
     * An entry with no name counts as hidden, as does any name starting with a dot.
     */
    public boolean isHiddenFile(DocumentFile file) {
        if (file.getName() == null) {
            return true;
        }
        if (file.getName().startsWith(".")) {
            return true;
        }
        return false;
    }

    public ArrayList<DocumentFile> sortBySizeAscending(ArrayList<DocumentFile> list) {
        Collections.sort(list, new Comparator<DocumentFile>() {
            public int compare(DocumentFile f1, DocumentFile f2) {
                // The difference is kept as a long and reduced to its sign. Example: lengths 10
                // and 4 give 6, so 1 is returned and the 4-byte entry sorts first.
                long diff = f1.length() - f2.length();
                if (diff < 0)
                    return -1;
                if (diff > 0)
                    return 1;
                return 0;
            }


        });
        return list;
    }

    public ArrayList<DocumentFile> sortBySizeDescending(ArrayList<DocumentFile> list) {
        Collections.sort(list, new Comparator<DocumentFile>() {
            public int compare(DocumentFile f1, DocumentFile f2) {
                // Operands are swapped, so larger entries sort first.
                long diff = f2.length() - f1.length();
                if (diff < 0)
                    return -1;
                if (diff > 0)
                    return 1;
                return 0;
            }


        });
        return list;
    }

    public ArrayList<DocumentFile> removeHiddenFiles(ArrayList<DocumentFile> list) {
        // Lists of 100 or more entries are returned unchanged.
        if (list.size() < 100) {
            for (int i = 0; i < list.size(); i++) {
                if (isHiddenFile(list.get(i))) {
                    list.remove(i);
                    // Removal shifts the next element into slot i, so the index steps back to
                    // check it. Example: [".a", ".b", "c"] removes ".a", rechecks slot 0, removes
                    // ".b", and leaves ["c"].
                    i--;
                }
            }
        }

        return list;
    }




    /**
     * Puts directories before files and orders each group by name, ignoring case. Lists of 100 or
     * more entries are left as they are.
     */
    public ArrayList<DocumentFile> SortByNameASC(ArrayList<DocumentFile> files) {
        if (files.size() < 100) {
            Collections.sort(files, new Comparator<DocumentFile>() {

                public int compare(DocumentFile o1, DocumentFile o2) {
                    if (files.size() >= 2) {
                        if (o1.isDirectory() && o2.isDirectory()) {
                            return o1.getName().compareToIgnoreCase(o2.getName());
                        } else if (o1.isDirectory() && o2.isFile())
                            return -1;
                        else if (o1.isFile() && o2.isDirectory())
                            return 1;
                        else return o1.getName().compareToIgnoreCase(o2.getName());
                    } else {
                        return 0;
                    }

                }

            });
        }
        return files;
    }

    /**
     * Same grouping as SortByNameASC with directories still first, but names run Z to A within
     * each group; the list is changed in place and not returned.
     */
    public void SortByNameDES(ArrayList<DocumentFile> files) {
        if (files.size() < 100) {
            Collections.sort(files, new Comparator<DocumentFile>() {

                public int compare(DocumentFile o1, DocumentFile o2) {
                    if (files.size() >= 2) {
                        if (o1.isDirectory() && o2.isDirectory()) {
                            return o2.getName().compareToIgnoreCase(o1.getName());
                        } else if (o1.isDirectory() && o2.isFile())
                            return -1;
                        else if (o1.isFile() && o2.isDirectory())
                            return 1;
                        else return o2.getName().compareToIgnoreCase(o1.getName());
                    } else {
                        return 0;
                    }
                }

            });
        }
    }


    /**
     * Gives the same order as sortBySizeAscending, smallest first.
     */
    public ArrayList<DocumentFile> sortBySizeASC(ArrayList<DocumentFile> list) {
        Collections.sort(list, new Comparator<DocumentFile>() {
            public int compare(DocumentFile o1, DocumentFile o2) {
                long diff = o1.length() - o2.length();
                if (diff < 0)
                    return -1;
                if (diff > 0)
                    return 1;
                return 0;
            }
        });
        return list;
    }


    /**
     * Gives the same order as sortBySizeDescending, largest first.
     */
    public ArrayList<DocumentFile> sortBySizeDES(ArrayList<DocumentFile> list) {
        Collections.sort(list, new Comparator<DocumentFile>() {
            public int compare(DocumentFile o1, DocumentFile o2) {
                long diff = o2.length() - o1.length();
                if (diff < 0)
                    return -1;
                if (diff > 0)
                    return 1;
                return 0;
            }
        });
        return list;
    }

    /**
     * Runs one operation per instance, and an AsyncTask can execute only once. source is used by
     * copy, move and delete, destination by copy and move, and arraysource by the sort key.
     */
    public class Task extends AsyncTask<Void, String, Boolean> {
        DocumentFile source;
        DocumentFile destination;
        String operation;
        ProgressDialog progressDialog;
        ArrayList<DocumentFile> arraysource;

        public Task(String operation, DocumentFile source, DocumentFile destination, ArrayList<DocumentFile> arraysource) {
            this.operation = operation;
            this.source = source;
            this.destination = destination;
            this.arraysource = arraysource;

        }

        @Override
        protected void onPreExecute() {

            switch (this.operation) {
                case O_COPY:
                    progressDialog = new ProgressDialog(MainActivity.getInstance().filesFragment.getContext());
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setTitle("Copying...");
                    progressDialog.show();
                    break;
                case O_MOVE:
                    progressDialog = new ProgressDialog(MainActivity.getInstance().filesFragment.getContext());
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setTitle("Moving...");
                    // A failure to show the move dialog is printed, and the move still goes ahead.
                    try {
                        progressDialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case O_DELETE:
                    progressDialog = new ProgressDialog(MainActivity.getInstance().filesFragment.getContext());
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setTitle("Deleting...");
                    progressDialog.show();
                    break;

            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean done = true;
            switch (this.operation) {
                case O_COPY:
                    // Hands the entry name to onProgressUpdate on the UI thread, where it becomes
                    // the dialog message.
                    publishProgress(source.getName());
                    done = FileUtils.copyDocument(MainActivity.getInstance().filesFragment.getContext(), source, destination);
                    break;
                case O_MOVE:
                    publishProgress(source.getName());
                    done = FileUtils.moveDocument(MainActivity.getInstance().filesFragment.getContext(), source, destination);
                    break;
                case O_DELETE:
                    publishProgress(source.getName());
                    // A false return from delete makes onPostExecute show the failure toast.
                    done = source.delete();

                    break;

                case O_SORT_ASC:
                    SortByNameASC(arraysource);

                    break;
            }
            // False when a copy, move or delete failed, and onPostExecute then reports the failure.
            return done;
        }

        @Override
        protected void onProgressUpdate(String... values) {

            switch (this.operation) {
                case O_COPY:
                    progressDialog.setMessage("Copying " + values[0]);
                    break;
                case O_MOVE:
                    progressDialog.setMessage("Moving " + values[0]);
                    break;
                case O_DELETE:
                    progressDialog.setMessage("Deleting " + values[0]);
                    break;

            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            switch (this.operation) {
                case O_COPY:
                    progressDialog.dismiss();
                    Toast.makeText(MainActivity.getInstance(), aBoolean ? R.string.copy_suc : R.string.copy_fail, Toast.LENGTH_SHORT).show();
                    MainActivity.getInstance().filesFragment.EXPLORE_IN_FRAGMENT();
                    break;
                case O_MOVE:
                    progressDialog.dismiss();
                    Toast.makeText(MainActivity.getInstance(), aBoolean ? R.string.move_suc : R.string.move_fail, Toast.LENGTH_SHORT).show();
                    MainActivity.getInstance().filesFragment.EXPLORE_IN_FRAGMENT();
                    break;
                case O_DELETE:
                    progressDialog.dismiss();
                    Toast.makeText(MainActivity.getInstance(), aBoolean ? R.string.del_suc : R.string.del_fail, Toast.LENGTH_SHORT).show();
                    MainActivity.getInstance().filesFragment.EXPLORE_IN_FRAGMENT();

                    break;

            }
        }
    }


}
