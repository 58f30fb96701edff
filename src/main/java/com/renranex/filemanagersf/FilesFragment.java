/*
 * Shows one storage folder as a list in a RecyclerView and lets the user browse, select, share,
 * rename, copy, move, delete and create entries through the activity's shared toolbar. It keeps
 * two parallel lists of the same folder. files feeds the adapter, and superfiles is the one
 * written to and passed to file operations: for the SD card it comes from the tree URI, while on
 * internal storage both come from plain Files. Taps, long presses and menu actions all index both
 * lists by the same position, so every reload, filter and sort is applied to both. Selection is
 * tracked twice, in the adapter and in superselectedfiles, and multi-item actions read
 * MainActivity's superlist after its INIT_LIST call.
 */
package com.renranex.filemanagersf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FilesFragment extends Fragment implements Adapter.clickevent, Toolbar.OnMenuItemClickListener, Dialog_rename.OnInputSelected, Dialog_newFolder.OnNewFolder,Dialog_newFolder.OnNewFile {
    private static final String TAG = "FilesFragment";

    private static final int MEDIASTORE_LOADER_ID = 102;
    private static final String O_NEWFOLDER = "newfolder";
    private static final String O_NEWFILE = "newfile";
    private static final String TYPE_INTERNAL = "type_internal";
    private static final String TYPE_SDCARD = "type_sdcard";
    /**
     * Raw listing of the displayed folder, copied into files.
     */
    DocumentFile[] roots;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;

    /**
     * Adapter data; position i here and in superfiles must name the same entry.
     */
    ArrayList<DocumentFile> files;

    public DocumentFile[] superroot;
    public ArrayList<DocumentFile> superfiles;
    View view;
    Adapter adapter;
    String uriString = "";
    /**
     * superpath is the root the fragment opened, currentsuper the folder listed now, and
     * superparent the last folder entered by a tap.
     */
    public DocumentFile superpath, superparent, currentsuper;
    File SD_FILE;
    String type = "";
    /**
     * Raised by one for each folder entered by a tap; EXPLORE_IN_FRAGMENT treats 0 as still being
     * at the root and reloads from path and superpath.
     */
    int count = 0;
    /**
     * Keys are positions in superfiles; only selected positions are stored, so size() is the
     * selected count.
     */
    public SparseBooleanArray superselectedfiles;
    /**
     * File-based twins of superpath, superparent and currentsuper, used for display and listing.
     */
    DocumentFile path, parentfile, currentfile;
    public String selectedfile;
    String selectedfolder;
    FileManager fileManager;
    /**
     * Row of the latest long press, reused by the select_all action.
     */
    int longPressedPosition;
    String ext;
    SharedPreferences preferences;
    /**
     * Read from MainActivity's instance when the fragment object is built, so that activity must
     * exist before any FilesFragment is constructed.
     */
    Toolbar toolbar = MainActivity.getInstance().toolbar;
    /**
     * Set by the cut and copy actions and cleared by the matching paste; while set, onCreateView
     * inflates the paste menu again.
     */
    boolean Filesismoved;
    boolean Filesiscopied;

    int current_color_toolbar, current_color_statusbar;
    int current_color_background;

    private int Badposition;
    FileUtils fileUtils;
    boolean INTERNAL_OPEN;

    String SD_URI = MainActivity.getInstance().SD_Uri_String;
    String SORT_BY_NAME_ASC = "sort_by_name_asc";
    String SORT_BY_NAME_DES = "sort_by_name_des";
    String SORT_BY_SIZE_ASC = "sort_by_size_asc";
    String SORT_BY_SIZE_DES = "sort_by_size_des";
    String NONE = "none";
    String VIEW_TYPE_1 = "1";
    String VIEW_TYPE_2 = "2";
    String VIEW_TYPE_4 = "4";
    String VIEW_TYPE_6 = "6";

    public FilesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        layoutManager = new GridLayoutManager(getContext(), 1);
        layoutManager.setItemPrefetchEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        view = inflater.inflate(R.layout.fragment_files, container, false);
        fileManager = new FileManager();
        fileUtils = new FileUtils();
        // The fragment needs a "root" argument holding a URI string; both branches below parse it.
        uriString = getArguments().getString("root");
         Uri uri = Uri.parse(uriString);

    // A path under the emulated internal storage is read with plain Files for both lists; anything
    // else is taken as an SD card tree URI.
    if (uri.getPath().contains("/storage/emulated/0")){
        File f = new File(uri.getPath());
        path = DocumentFile.fromFile(f);
        superpath = DocumentFile.fromFile(f);
        superselectedfiles = new SparseBooleanArray();
        currentfile = path;
        currentsuper= superpath;
        roots = currentfile.listFiles();
        superroot = currentsuper.listFiles();
        files = new ArrayList<>();
        superfiles = new ArrayList<>();

        files.addAll(Arrays.asList(roots));
        superfiles.addAll(Arrays.asList(superroot));
        INTERNAL_OPEN = true;

        // The index of the last entry with a null name is removed from both lists at once so they
        // stay aligned; -1 means there is none. A failed removal is only logged.
        int x = RemoveBadFiles(superfiles);
        if (x != -1) try {

            superfiles.remove(x);
            files.remove(x);
        }catch (Exception e){
            e.printStackTrace();
        }

    }else {
        superselectedfiles = new SparseBooleanArray();
        // SD card, whatever the length of its tree URI: the tree URI is used for writes, and a
        // File resolved from the same tree is used for listing.
        superpath = DocumentFile.fromTreeUri(getContext(), uri);
        // The tree URI is turned into a file system path so the SD card can be listed through
        // File, the same way internal storage is.
        SD_FILE = new File(FileUtil.getFullPathFromTreeUri(uri, getContext()));
        path = DocumentFile.fromFile(SD_FILE);
        currentfile = path;
        currentsuper = superpath;

        roots = currentfile.listFiles();
        superroot = currentsuper.listFiles();
        files = new ArrayList<>();
        superfiles = new ArrayList<>();

        files.addAll(Arrays.asList(roots));
        superfiles.addAll(Arrays.asList(superroot));
        INTERNAL_OPEN = false;

    }

        // Runs after both lists are filled and before the adapter is built, so the first screen is
        // already filtered and sorted.
        Apply_Settings();


        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 600 off-screen rows bound instead of rebinding them while scrolling.
        recyclerView.setItemViewCacheSize(600);
        adapter = new Adapter(files, getContext(), this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        setHasOptionsMenu(true);


        // An empty or missing pending list in MainActivity means no copy or cut is waiting, so
        // neither paste menu is shown.
        if (MainActivity.getInstance().list == null || MainActivity.getInstance().list.size() == 0) {
            Filesismoved = false;
            Filesiscopied = false;
        }
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setTitle(currentfile.getName());
        toolbar.setSubtitle(FileUtil.setcontains(files));
        if (Filesiscopied) {
            toolbar.inflateMenu(R.menu.copy_move_menu);
        }
        if (Filesismoved) {
            toolbar.inflateMenu(R.menu.move_menu);
        }

        return view;
    }


    @Override
    public void sendfolder_name(String s) {
        // Created through currentsuper, so on the SD card the write goes through the tree URI; the
        // relist then shows the new folder.
        currentsuper.createDirectory(s);
        EXPLORE_IN_FRAGMENT();
    }

    @Override
    public void sendfile_name(String s) {
     currentsuper.createFile("*/*",s);
     EXPLORE_IN_FRAGMENT();
    }

    public void openDialog_newFile() {

        // The mode string tells the shared dialog to ask for a file; this fragment is its target
        // and implements both its callbacks.
        Dialog_newFolder dialog_newFolder = new Dialog_newFolder(O_NEWFILE);
        dialog_newFolder.setTargetFragment(FilesFragment.this, 2);
        dialog_newFolder.show(getFragmentManager(), "AAA");
        Toast.makeText(getContext(), R.string.ext, Toast.LENGTH_SHORT).show();
    }
    public void openDialog_newFolder() {

        Dialog_newFolder dialog_newFolder = new Dialog_newFolder(O_NEWFOLDER);
        dialog_newFolder.setTargetFragment(FilesFragment.this, 3);
        dialog_newFolder.show(getFragmentManager(), "AAA");
    }

    @Override
    public void onclick(int position) {

        // While anything is selected, a tap toggles selection instead of opening the row.
        if (adapter.getSelectedItemsCount() >= 1) {
            adapter.toggleSelection(position);
            toggleSelectionsuper(position);

             // The title shows selected over total, for example 2/15; at 0 the folder's title and
             // subtitle return.
             toolbar.setTitle(adapter.getSelectedItemsCount() + "/" + files.size());
            if (adapter.getSelectedItemsCount() == 0) {
                toolbar.getMenu().clear();
                toolbar.setTitle(currentfile.getName());
                toolbar.setSubtitle(FileUtil.setcontains(files));
            }

        } else {

            // Both lists are read at the same position, which holds only while they stay aligned.
            currentfile = files.get(position);
            currentsuper = superfiles.get(position);

            if (currentfile.isDirectory()) {

                // currentsuper must be assigned first, because EXPLORE lists currentsuper for
                // superfiles while it lists its own argument for files.
                EXPLORE(currentfile);
                parentfile = currentfile;
                superparent = currentsuper;
                count++;
            } else {
                // Files are opened through the superfiles entry, then the current folder is
                // restored: the folder whose listing held the file.
                fileManager.OPEN_FILE(currentsuper);
                currentfile = currentfile.getParentFile();
                currentsuper = currentsuper.getParentFile();
            }
        }
    }


    public void EXPLORE(DocumentFile path) {

        // Replaces both lists with the new folder's contents, applies the hidden-file filter and
        // sort, then redraws.
        files.clear();
        superfiles.clear();
        files.addAll(Arrays.asList(path.listFiles()));
        superfiles.addAll(Arrays.asList(currentsuper.listFiles()));

        toolbar.setTitle(path.getName());
        Apply_Settings();
        toolbar.setSubtitle(FileUtil.setcontains(files));
        adapter.notifyDataSetChanged();
    }


    /**
     * Maps each stored position to its superfiles entry; SparseBooleanArray yields keys in
     * ascending order, so the result follows list order.
     */
    public ArrayList<DocumentFile> getSelectedItems() {

        ArrayList<DocumentFile> item = new ArrayList<>();
        for (int x = 0; x < superselectedfiles.size(); x++) {

            item.add(superfiles.get((superselectedfiles.keyAt(x))));
        }

        return item;
    }

    public void toggleSelectionsuper(int position) {

        // The entry is removed rather than set to false, so the array's size stays equal to the
        // number of selected rows.
        if (superselectedfiles.get(position, false)) {

            superselectedfiles.delete(position);
        } else {
            superselectedfiles.put(position, true);
        }

    }

    public void clearSelectionsuper() {
        superselectedfiles.clear();

    }

    public int getSelectedItemsCountsuper() {


        return superselectedfiles.size();
    }


    @Override
    public void sendInput(String input) {
        // rename the selected item, keeping its extension

        if (selectedfolder.contains(".")) {

            ext = getExtension(selectedfolder);
            MainActivity.getInstance().superlist.get(0).renameTo(input + ext);
        } else {
            MainActivity.getInstance().superlist.get(0).renameTo(
                    input);
        }
        EXPLORE_IN_FRAGMENT();
        adapter.clearSelection();
        clearSelectionsuper();


    }

    @Override
    public void onlongclick(int position) {
        adapter.toggleSelection(position);
        // indexOf returns the first equal entry, which is this position unless an equal entry
        // comes earlier.
        longPressedPosition = superfiles.indexOf(superfiles.get(position));
        toggleSelectionsuper(longPressedPosition);
        if (adapter.getSelectedItemsCount() == 0) {
            // The long press deselected the last selected row: as for a tap, the folder's title
            // and no menu.
            toolbar.getMenu().clear();
            toolbar.setTitle(currentfile.getName());
            toolbar.setSubtitle(FileUtil.setcontains(files));
            return;
        }
        toolbar.setTitle(adapter.getSelectedItemsCount() + "/" + files.size());
        // Inflated once, for the first selected row.
        if (toolbar.getMenu().findItem(R.id.share) == null) {
            toolbar.inflateMenu(R.menu.options_menu);
        }
        // These logs read element 0, so they rely on the check above: something is selected.
        Log.d("FilesFragment S ", String.valueOf(adapter.getSelectedItems().get(0).getUri()));
        Log.d("FilesFragment S 2 ", String.valueOf(getSelectedItems().get(0).getUri()));
        Log.d("FilesFragment S h ", String.valueOf(longPressedPosition));

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every branch ends in true, so each toolbar item counts as handled.
        switch (item.getItemId()) {
            case R.id.share:

                MainActivity.getInstance().INIT_LIST();
                // One selected row goes through the single-file share, two or more through the
                // multiple-file share.
                if (adapter.getSelectedItemsCount() == 1) {
                    fileManager.SHARE_FILE(MainActivity.getInstance().superlist);
                } else {
                    fileManager.SHARE_MULTIPLE(MainActivity.getInstance().superlist);
                }

                break;

            case R.id.rename:

                MainActivity.getInstance().INIT_LIST();
                // The name is stored whole in selectedfolder and without its extension in
                // selectedfile, and sendInput adds the extension back.
                selectedfile = MainActivity.getInstance().superlist.get(0).getName();
                selectedfolder = selectedfile;
                if (selectedfolder.contains(".")) {
                    ext = getExtension(selectedfile);
                    selectedfile = selectedfile.substring(0, selectedfile.lastIndexOf("."));
                }
                openDialog();
                return true;

            case R.id.coppy:
                MainActivity.getInstance().INIT_LIST();
                // Copy only records the pending items and swaps to the paste menu; nothing is
                // written until paste.
                Filesiscopied = true;
                toolbar.getMenu().clear();
                toolbar.inflateMenu(R.menu.copy_move_menu);
                adapter.clearSelection();
                clearSelectionsuper();


                break;
            case R.id.cut:
                MainActivity.getInstance().INIT_LIST();
                Filesismoved = true;
                toolbar.getMenu().clear();
                toolbar.inflateMenu(R.menu.move_menu);
                adapter.clearSelection();
                clearSelectionsuper();
                break;
            case R.id.paste:
                // Each pending item is copied into the folder shown now, so the user can browse to
                // a different folder before pasting.
                for (int x = 0; x < MainActivity.getInstance().superlist.size(); x++) {
                    fileManager.COPY(MainActivity.getInstance().superlist.get(x), currentsuper);
                }
                Filesiscopied = false;
                toolbar.getMenu().clear();
                adapter.clearSelection();

                break;
            case R.id.paste_cu:

                for (int x = 0; x < MainActivity.getInstance().superlist.size(); x++) {

                    // Same as paste, but each pending item is moved into the folder shown now.
                    fileManager.MOVE(MainActivity.getInstance().superlist.get(x), currentsuper);
                }
                Filesismoved = false;
                toolbar.getMenu().clear();
                adapter.clearSelection();
                clearSelectionsuper();
                break;
            case R.id.cancle:
            case R.id.cancle_cut:
                toolbar.getMenu().clear();
                toolbar.setTitle(currentfile.getName());
                toolbar.setSubtitle(FileUtil.setcontains(files));


                break;

            case R.id.propertes:
                MainActivity.getInstance().INIT_LIST();
                openDialog_info();

                break;
            case R.id.delete:

                MainActivity.getInstance().INIT_LIST();
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle("Delete File");
                dialog.setMessage(R.string.comfurmdelete);
                dialog.setCancelable(true);
                dialog.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only on OK; each pending item is deleted one after another.
                        for (int x = 0; x < MainActivity.getInstance().superlist.size(); x++) {

                            fileManager.DELETE(MainActivity.getInstance().superlist.get(x));
                        }

                        toolbar.getMenu().clear();
                        adapter.clearSelection();
                        clearSelectionsuper();
                        toolbar.setTitle(currentfile.getName());
                        toolbar.setSubtitle(FileUtil.setcontains(files));
                    }
                });
                dialog.show();
                break;
            case R.id.select_all:

                // The selection is first reset to the row picked by the long press alone, since
                // rows picked by taps would be inverted too. Toggling then inverts each row, so the
                // long-pressed row ends up unselected, and the extra toggle turns it back on. For
                // example, with {3} selected, every other row becomes selected and 3 is deselected,
                // then selected again.
                adapter.clearSelection();
                clearSelectionsuper();
                adapter.toggleSelection(longPressedPosition);
                toggleSelectionsuper(longPressedPosition);
                for (int x = 0; x < files.size(); x++) {
                    adapter.toggleSelection(x);
                    toggleSelectionsuper(x);
                }

                adapter.toggleSelection(longPressedPosition);
                toggleSelectionsuper(longPressedPosition);

                break;

            default:
                break;
        }
        return true;
    }


    private void openDialog_info() {
        Dialog_info dialog_info = new Dialog_info();
        dialog_info.setTargetFragment(FilesFragment.this, 3);
        dialog_info.show(getFragmentManager(), "Dialog Info");
    }

    private void openDialog() {
        Dialog_rename dialog_rename = new Dialog_rename();
        dialog_rename.setTargetFragment(FilesFragment.this, 1);
        dialog_rename.show(getFragmentManager(), "DDD");


    }

    /**
     * Returns the last matching index, or -1 if no entry matches.
     */
    private int RemoveBadFiles(ArrayList<DocumentFile> superfiles) {
        Badposition = -1;

        for (int i = 0; i < superfiles.size(); i++) {

            if (isBadFile(superfiles.get(i))) {

                Badposition = i;
            }

        }


        return Badposition;
    }

    public boolean isBadFile(DocumentFile file) {

        // Entries whose name can't be read count as bad and are left out of the list.
        return file.getName() == null;


    }

    public void EXPLORE_IN_FRAGMENT() {

        // At the root the current folders are reset to the opened root before relisting.
        if (count == 0) {
            currentsuper = this.superpath;
            currentfile = this.path;
            fileManager.removeHiddenFiles(superfiles);
            fileManager.removeHiddenFiles(files);

        }


        files.clear();


        // files is listed from currentfile and superfiles from currentsuper, the same folder
        // reached by two routes.
        files.addAll(Arrays.asList(currentfile.listFiles()));


        superfiles.clear();
        superfiles.addAll(Arrays.asList(currentsuper.listFiles()));


        Apply_Settings();
        toolbar.setSubtitle(FileUtil.setcontains(files));
        adapter.notifyDataSetChanged();


    }

    /**
     * Cuts a query at "?", takes the text from the last dot, stops at "%" or "/", and lowercases
     * it. For example "a/b.tar.GZ?x=1" gives ".gz"; a name with no dot gives null.
     */
    public String getExtension(String uri) {
        if (uri.contains("?")) {
            uri = uri.substring(0, uri.indexOf("?"));
        }
        if (uri.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = uri.substring(uri.lastIndexOf("."));
            if (ext.contains("%")) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.contains("/")) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();
        }
    }


    /**
     * Applies saved colors, then filters hidden entries and sorts both lists using the default
     * preferences.
     */
    public void Apply_Settings() {

            Log.d(TAG, "Start Apply_Settings: ");
        Log.d(TAG, "Apply_Settings: end Try and Catch");
        // Load the saved toolbar and status bar colors
        Log.d(TAG, "Apply_Settings: Get Settings");
        SharedPreferences preferences1 = getActivity().getSharedPreferences("colors_toolbar", Context.MODE_PRIVATE);
        SharedPreferences preferences2 = getActivity().getSharedPreferences("colors_statusbar", Context.MODE_PRIVATE);

        // Unsaved colors keep MainActivity's defaults.
        current_color_toolbar = preferences1.getInt("color_toolbar_key", ContextCompat.getColor(getContext(), R.color.colorWight));
        current_color_statusbar = preferences2.getInt("color_statusbar_key", ContextCompat.getColor(getContext(), R.color.colorPrimary));

        Log.d(TAG, "Apply_Settings: end get settings and start set color");
        SET_COLORS();

        Log.d(TAG, "Apply_Settings: end set colors");


        // Each list is filtered and sorted on its own, so positions stay aligned only while both
        // get the same steps.
        fileManager.removeHiddenFiles(superfiles);
        fileManager.removeHiddenFiles(files);
        Log.d(TAG, "Apply_Settings: end remove hedden");


        String SORT_BY_NAME = preferences.getString("sort_by_namekey", "");
        String SORT_BY_SIZE = preferences.getString("sort_by_sizekey", "");


        // An unset preference is an empty string, which matches no option and leaves the order
        // unchanged.
        if (SORT_BY_NAME.equals(SORT_BY_NAME_ASC)) {
            fileManager.SortByNameASC(files);
            Log.d(TAG, "Apply_Settings: end first sort");
            fileManager.SortByNameASC(superfiles);
            Log.d(TAG, "Apply_Settings: end super sort");

        } else if (SORT_BY_NAME.equals(SORT_BY_NAME_DES)) {
            fileManager.SortByNameDES(files);
            fileManager.SortByNameDES(superfiles);

        }



        // The size sort runs after the name sort, so when both are set the size order is applied
        // last.
        if (SORT_BY_SIZE.equals(SORT_BY_SIZE_ASC)) {

            fileManager.sortBySizeAscending(files);
            fileManager.sortBySizeAscending(superfiles);

        } else if (SORT_BY_SIZE.equals(SORT_BY_SIZE_DES)) {
            fileManager.sortBySizeDescending(files);
            fileManager.sortBySizeDescending(superfiles);

        } else if (SORT_BY_SIZE.equals(NONE)) {

            // The early return skips only the final log line; the sorting above has already run.
            return;
        }

        Log.d(TAG, "Apply_Settings: end APPLY");


    }
    private void SET_COLORS() {
        try {

            // Any failure while coloring is printed and ignored, so listing still goes on.
            toolbar.setBackgroundColor(current_color_toolbar);

            Window window = getActivity().getWindow();


            // Window.setStatusBarColor exists only from API 21, so older devices keep their status
            // bar color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(current_color_statusbar);
            }
        } catch (Exception e) {


            e.printStackTrace();
        }


    }

}
