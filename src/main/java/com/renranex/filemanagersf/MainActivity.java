/*
 * Hosts the app's home screen. It shows two storage rows with usage bars and three shortcut cards.
 * Each row or card hides the home views and shows a fragment in the container, and the drawer menu
 * opens the same views. The isInMedia and isInFiles flags record which kind of fragment is
 * showing. onBackPressed combines them with FilesFragment's selection and depth to decide whether
 * to clear a selection, go up a folder, restore the home views or leave. The second volume's tree
 * URI lives in the SD_URI preferences under sd_key: onActivityResult writes it, and the storage-1
 * actions and Progress1SET read it.
 */
package com.renranex.filemanagersf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TYPE_SDCARD = "type_sdcard";
    private static final String TYPE_INTERNAL = "type_internal";
    private static final String TAG = "MainActivity";
    private static final long KILOBYTE = 1024;
    private int defaulcolortoolbar, defaulcolorstatusbar;
    private static final int STORAGE_PERMISSION_REQUEST = 100;
    /**
     * Set in onCreate, so it refers to the most recently created activity and is null before the
     * first onCreate; MediaFragment passes it to its adapter.
     */
    private static MainActivity instance;
    FileManager fileManager;
    TextView tv_storag0;
    ProgressBar progress1, progress0;
    Toolbar toolbar;
    /**
     * Filled by INIT_LIST from the current FilesFragment's adapter selection and the fragment's
     * own selection.
     */
    ArrayList<DocumentFile> list, superlist;
    CardView imagescard, musiccard, downladcard;
    /**
     * A new FilesFragment replaces this one on every initFilesFragment call, so the drawer actions
     * and onBackPressed act on the most recently opened file view.
     */
    FilesFragment filesFragment;
    NavigationView navigationView;
    FragmentManager fragmentManager = getSupportFragmentManager();
    MediaFragment mediaFragment;
    MusicFragment musicFragment;
    DocumentFile internal_Document;
    /**
     * Set by both initMediaFragment and initMusicFragment, so onBackPressed handles music and
     * media the same way; isInFiles is set by initFilesFragment.
     */
    public boolean isInMedia = false;
    public boolean isInFiles = false;
    TextView tv_storage1;

    String callbackroot_string;
    SharedPreferences.Editor editor, editorcolor;
    SharedPreferences sharedPreferences_color;
    SharedPreferences pref;
    LinearLayout linStorage_0, linStorage_1;
    /**
     * An empty string means no tree has been chosen yet; the storage-1 click and drawer item
     * reload it from sd_key before use.
     */
    String SD_Uri_String = "";
    TextView tv_set_storage0_used_size, tv_set_storage0_total_size;
    TextView tv_set_storage1_used_size, tv_set_storage1_total_size;
    DrawerLayout drawer;
    AdView madView;
    InterstitialAd interstitialAd;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_main);
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        madView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        madView.loadAd(adRequest);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloading after each close keeps an ad ready for the next time onBackPressed
                // reaches the exit branch.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // Assigned before the fragments below exist, so a fragment built later can already reach
        // this activity through getInstance.
        instance = this;
        imagescard = findViewById(R.id.card_images);
        musiccard = findViewById(R.id.card_music);
        downladcard = findViewById(R.id.card_download);
        defaulcolortoolbar = ContextCompat.getColor(MainActivity.this, R.color.colorWight);
        defaulcolorstatusbar = ContextCompat.getColor(this, R.color.colorPrimary);
        toolbar = findViewById(R.id.main_toolbar);
        // Permission requests are asynchronous, so the storage reads that follow in onCreate run
        // before the user answers.
        req_perm();
        navigationView = findViewById(R.id.nav_vew);
        list = new ArrayList<>();
        filesFragment = new FilesFragment();
        mediaFragment = new MediaFragment();
        fileManager = new FileManager();

        drawer = findViewById(R.id.drawid);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        navigationView.setNavigationItemSelectedListener(this);
        toggle.syncState();

        // A file-scheme DocumentFile; its URI string is the root handed to FilesFragment for the
        // first storage row.
        internal_Document = DocumentFile.fromFile(Environment.getExternalStorageDirectory());

        tv_storag0 = findViewById(R.id.tv_storage_0_name);
        tv_storage1 = findViewById(R.id.tv_storage_1_name);
        progress0 = findViewById(R.id.progress_storage_0);
        progress1 = findViewById(R.id.progress_storage_1);
        linStorage_0 = findViewById(R.id.lin_storage_0);
        linStorage_1 = findViewById(R.id.lin_storage_1);
        tv_set_storage0_used_size = findViewById(R.id.tv_storage_0_used_size);
        tv_set_storage0_total_size = findViewById(R.id.tv_storage_0_total_size);
        tv_set_storage1_used_size = findViewById(R.id.tv_storage_1_used_size);
        tv_set_storage1_total_size = findViewById(R.id.tv_storage_1_total_size);
        pref = getSharedPreferences("SD_URI", MODE_PRIVATE);
        SD_Uri_String = pref.getString("sd_key", "");
        Progress0SET();
        // Any exception from measuring the second volume is caught here, so onCreate still
        // registers the listeners and applies the colors.
        try {
            Progress1SET();
        } catch (Exception e) {
            e.printStackTrace();
        }
        linStorage_0.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        initFilesFragment(internal_Document.getUri().toString());
                    }
                }
        );
        linStorage_1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-read on each tap because onActivityResult may have stored a tree
                        // since onCreate. With none stored, the system tree picker opens instead
                        // and the result is saved, so a later tap opens that tree.
                        SD_Uri_String = pref.getString("sd_key", "");
                        if (SD_Uri_String.equals("")) {
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                            startActivityForResult(intent, 40);
                        } else {
                            initFilesFragment(SD_Uri_String);
                        }

                    }
                }
        );

        imagescard.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initMediaFragment();


                    }
                }
        );
        musiccard.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initMusicFragment();
                    }
                }
        );
        downladcard.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes a filesystem path rather than a URI string as the storage rows
                        // do.
                        initFilesFragment("/storage/emulated/0/Download/");
                    }
                }
        );
        // Runs last so the toolbar found above exists before its color is set.
        SET_COLORS();
    }

    /**
     * The fragment is added over the container rather than replacing it, and isInMedia marks it as
     * showing; onBackPressed pops it and shows the five home views again.
     */
    private void initMusicFragment() {
        musicFragment = new MusicFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack("Music");
        fragmentTransaction.add(R.id.container, musicFragment);
        linStorage_0.setVisibility(View.INVISIBLE);
        linStorage_1.setVisibility(View.INVISIBLE);
        imagescard.setVisibility(View.INVISIBLE);
        musiccard.setVisibility(View.INVISIBLE);
        downladcard.setVisibility(View.INVISIBLE);
        fragmentTransaction.commit();
        isInMedia = true;
    }

    /**
     * Same steps as initMusicFragment with a fresh MediaFragment; the logged back-stack count is
     * read before the asynchronous commit runs, so it may not include this entry yet.
     */
    private void initMediaFragment() {
        mediaFragment = new MediaFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack("Media");
        fragmentTransaction.add(R.id.container, mediaFragment);
        linStorage_0.setVisibility(View.INVISIBLE);
        linStorage_1.setVisibility(View.INVISIBLE);
        imagescard.setVisibility(View.INVISIBLE);
        musiccard.setVisibility(View.INVISIBLE);
        downladcard.setVisibility(View.INVISIBLE);
        fragmentTransaction.commit();
        isInMedia = true;
        Log.d(TAG + " FM count= ", Integer.toString(fragmentManager.getBackStackEntryCount()));
    }

    /**
     * Sizes are in whole megabytes: with 7,000,000 blocks of 4096 bytes, 28,672,000,000 /
     * 1,048,576 gives 27343 MB total, so getSizeFromDouble returns "26.70 GB".
     */
    private void Progress0SET() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Multiplying before dividing keeps the byte count exact; dividing the block size alone by
        // a megabyte would truncate it to 0.
        long megTotal = stat.getBlockCountLong() * stat.getBlockSizeLong() / (KILOBYTE * KILOBYTE);
        long megAvailable = stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (KILOBYTE * KILOBYTE);
        long megUsed = megTotal - megAvailable;

        Log.d(TAG + " total ", getSizeFromDouble(megTotal));
        Log.d(TAG + " free ", getSizeFromDouble(megAvailable));
        Log.d(TAG + " used ", getSizeFromDouble(megUsed));
        // The bar works in megabytes, so its max and progress share one unit and the fill is the
        // used fraction.
        progress0.setMax((int) megTotal);
        progress0.setProgress((int) megUsed);
        tv_set_storage0_used_size.setText("Used: " + getSizeFromDouble(megUsed));
        tv_set_storage0_total_size.setText("Total: " + getSizeFromDouble(megTotal));
    }

    /**
     * Same arithmetic as Progress0SET, but the path comes from FileUtil converting the stored tree
     * URI. Exceptions propagate to the caller, which in onCreate catches them.
     */
    private void Progress1SET() {
        StatFs stat1 = new StatFs(FileUtil.getFullPathFromTreeUri(Uri.parse(SD_Uri_String), this));
        long megTotal = stat1.getBlockCountLong() * stat1.getBlockSizeLong() / (KILOBYTE * KILOBYTE);
        long megAvailable = stat1.getAvailableBlocksLong() * stat1.getBlockSizeLong() / (KILOBYTE * KILOBYTE);
        long megUsed = megTotal - megAvailable;

        Log.d(TAG + " total ", getSizeFromDouble(megTotal));
        Log.d(TAG + " free ", getSizeFromDouble(megAvailable));
        Log.d(TAG + " used ", getSizeFromDouble(megUsed));
        progress1.setMax((int) megTotal);
        progress1.setProgress((int) megUsed);
        tv_set_storage1_used_size.setText("Used: " + getSizeFromDouble(megUsed));
        tv_set_storage1_total_size.setText("Total: " + getSizeFromDouble(megTotal));
    }


    /**
     * onOk only stores the chosen color and updates the field. SET_COLORS, which reads the same
     * file and key, is what applies it to the toolbar.
     */
    public void OpenColorPicker_toolbar() {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, defaulcolortoolbar, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog ambilWarnaDialog, int i) {
                defaulcolortoolbar = i;
                sharedPreferences_color = getSharedPreferences("colors_toolbar", MODE_PRIVATE);
                editorcolor = sharedPreferences_color.edit();
                editorcolor.putInt("color_toolbar_key", defaulcolortoolbar);
                editorcolor.apply();
            }
        });
        dialog.show();
    }

    /**
     * Works like the toolbar picker but stores into the colors_statusbar file under
     * color_statusbar_key.
     */
    public void OpenColorPicker_statusbar() {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, defaulcolorstatusbar, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog ambilWarnaDialog, int i) {
                defaulcolorstatusbar = i;
                sharedPreferences_color = getSharedPreferences("colors_statusbar", MODE_PRIVATE);
                editorcolor = sharedPreferences_color.edit();
                editorcolor.putInt("color_statusbar_key", defaulcolorstatusbar);
                editorcolor.apply();
            }
        });
        dialog.show();
    }

    /**
     * Input is in megabytes. Values below 1 are shown as KB (×1024), values between 1 and 1024 as
     * MB, and values above 1024 as GB (÷1024). For example, 27343 gives "26.70 GB", 0.5 gives
     * "512.00 KB" and 0 gives "0.00 KB". Exactly 1 gives "1.00 MB" and exactly 1024 "1.00 GB".
     */
    public String getSizeFromDouble(double Size) {
        DecimalFormat df2 = new DecimalFormat("0.00");
        String toRet = "";
        if (Size >= 1 && Size < 1024) {
            toRet = df2.format(Size) + " MB";
        } else if (Size < 1) {
            Size = Size * 1024;
            toRet = df2.format(Size) + " KB";
        } else if (Size >= 1024) {
            Size = Size / 1024;
            toRet = df2.format(Size) + " GB";
        }
        return toRet;
    }

    /**
     * Both selections must hold at least one item, since the first element of each is read for
     * logging.
     */
    public void INIT_LIST() {

        list = filesFragment.adapter.getSelectedItems();
        superlist = filesFragment.getSelectedItems();

        Log.d(TAG + " count ", String.valueOf(list.get(0).getUri()));
        Log.d(TAG + "count" + "super ", String.valueOf(superlist.get(0).getUri()));
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_storage0:
                // Rebuilds the same file URI as internal_Document, so this opens the same root as
                // tapping the first storage row.
                initFilesFragment(DocumentFile.fromFile(Environment.getExternalStorageDirectory()).getUri().toString());

                navigationView.setCheckedItem(R.id.menu_storage0);
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.menu_storage1:
                // Same choice as the storage-1 click: pick a tree when none is stored, otherwise
                // open the stored one.
                SD_Uri_String = pref.getString("sd_key", "");
                if (SD_Uri_String.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(intent, 40);
                } else {
                    initFilesFragment(SD_Uri_String);
                }

                navigationView.setCheckedItem(R.id.menu_storage1);
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.newfile:
                // Without a current folder in the file view, a toast is shown instead of the
                // dialog; an exception from opening the dialog also ends in a toast.
                if (filesFragment.currentsuper == null) {
                    Toast.makeText(this, R.string.you_have_to1, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        filesFragment.openDialog_newFile();
                    } catch (Exception e) {
                        Toast.makeText(this, R.string.you_have_to2, Toast.LENGTH_SHORT).show();
                    }
                }
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.newfolder:
                if (filesFragment.currentsuper == null) {
                    Toast.makeText(this, R.string.you_have_to2, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        filesFragment.openDialog_newFolder();
                    } catch (Exception e) {
                        Toast.makeText(this, R.string.you_have_to2, Toast.LENGTH_SHORT).show();
                    }
                }
                drawer.closeDrawer(Gravity.START);
                break;
            // Settings opens as a separate activity, so the back stack and flags here are left as
            // they are.
            case R.id.settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                drawer.closeDrawer(Gravity.START);
                break;
        }
        return true;
    }

    /**
     * Requests again only while write permission is still missing. The user asked, so the request
     * goes out even after a denial, when req_perm would skip it.
     */
    public void on_btn_click_get_permitn(View view) {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
        }
    }

    /**
     * Write is requested with read, as Android drops a request made while another is shown; read
     * alone and INTERNET have codes 101 and 102. A permission is skipped whenever
     * shouldShowRequestPermissionRationale is true, so after a denial it is not asked for again
     * from here. INTERNET is granted at install, so its check normally passes.
     */
    public void req_perm() {
        // Below API 23 permissions are granted at install, so nothing is requested there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
                }
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                }
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.INTERNET)) {
                    requestPermissions(new String[]{Manifest.permission.INTERNET}, 102);
                }
            }
        }
    }

    /**
     * The root string reaches FilesFragment as its "root" argument. The same method serves file
     * URIs, tree URIs and the Download path.
     */
    public void initFilesFragment(String root) {
        filesFragment = new FilesFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("root", root);
        filesFragment.setArguments(bundle);
        fragmentTransaction.addToBackStack("Files");
        // Replace, unlike the add used for media and music, removes whatever fragment is in the
        // container before showing the file view.
        fragmentTransaction.replace(R.id.container, filesFragment);
        linStorage_0.setVisibility(View.INVISIBLE);
        linStorage_1.setVisibility(View.INVISIBLE);
        imagescard.setVisibility(View.INVISIBLE);
        musiccard.setVisibility(View.INVISIBLE);
        downladcard.setVisibility(View.INVISIBLE);
        fragmentTransaction.commit();
        isInFiles = true;
        Log.d(TAG + " FM count= ", Integer.toString(fragmentManager.getBackStackEntryCount()));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tree picker returns no data when the user backs out of it
        if (data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        String stringuri = uri.toString();
        // Taking a persistable grant keeps read and write access to the tree after restarts, so
        // the string saved in sd_key stays usable.
        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Log.d("F 2 ", String.valueOf(getContentResolver()));
        // Results are told apart by their data alone, since the request code is not examined. The
        // saved tree is opened on the next storage-1 action rather than now, and its usage bar is
        // filled by Progress1SET on a later onCreate.
        editor = pref.edit();
        editor.putString("sd_key", stringuri);
        editor.apply();

    }

    /**
     * A missing key keeps the default color set in onCreate. The status bar color is set only on
     * API 21 and later.
     */
    private void SET_COLORS() {
        SharedPreferences sharedPreferences_toolbar =
                getSharedPreferences("colors_toolbar", MODE_PRIVATE);
        SharedPreferences sharedPreferences_statusbar =
                getSharedPreferences("colors_statusbar", MODE_PRIVATE);
        defaulcolortoolbar = sharedPreferences_toolbar.getInt("color_toolbar_key", defaulcolortoolbar
        );
        defaulcolorstatusbar = sharedPreferences_statusbar.getInt("color_statusbar_key", defaulcolorstatusbar);
        // Errors while coloring the toolbar or window are caught and printed, so onCreate still
        // finishes.
        try {
            toolbar.setBackgroundColor(defaulcolortoolbar);
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(defaulcolorstatusbar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Pops the media or music entry and shows the home views again. isInFiles is checked next
        // in the same call.
        if (isInMedia) {
            fragmentManager.popBackStack();
            Log.d(TAG, "onBackPressed: " + 1);
            isInMedia = false;
            linStorage_0.setVisibility(View.VISIBLE);
            linStorage_1.setVisibility(View.VISIBLE);
            imagescard.setVisibility(View.VISIBLE);
            musiccard.setVisibility(View.VISIBLE);
            downladcard.setVisibility(View.VISIBLE);
        }

        if (isInFiles) {
            // The first press in the file view only clears any selection, both the adapter's and
            // the fragment's, and restores the folder title and item-count subtitle.
            if (filesFragment.adapter.getSelectedItemsCount() >= 1) {
                Log.d(TAG, "onBackPressed: " + 2);
                filesFragment.adapter.clearSelection();
                filesFragment.clearSelectionsuper();
                toolbar.getMenu().clear();
                toolbar.setTitle(filesFragment.currentfile.getName());
                toolbar.setSubtitle(FileUtil.setcontains(filesFragment.files));
            } else if (filesFragment.count > 0) {
                Log.d(TAG, "onBackPressed: " + 3);
                filesFragment.currentfile = filesFragment.currentfile.getParentFile();
                filesFragment.currentsuper = filesFragment.currentsuper.getParentFile();
                filesFragment.EXPLORE(filesFragment.currentfile);
                filesFragment.count -= 1;
            } else {
                // At the root the file view is left: the flag is cleared, the home views return,
                // and the activity closes only when the back stack is empty.
                isInFiles = false;
                toolbar.setTitle("File Manager FS");
                linStorage_0.setVisibility(View.VISIBLE);
                linStorage_1.setVisibility(View.VISIBLE);
                imagescard.setVisibility(View.VISIBLE);
                musiccard.setVisibility(View.VISIBLE);
                downladcard.setVisibility(View.VISIBLE);
                Log.d(TAG + " FM count= ", Integer.toString(fragmentManager.getBackStackEntryCount()));
                if (fragmentManager.getBackStackEntryCount() >= 1) {
                    // popBackStack is asynchronous, so the entry count stays the same during this
                    // loop and one pop is queued for each entry present when it started.
                    for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                        fragmentManager.popBackStack();
                    }
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            // Outside the file view the home screen is restored the same way, and any back-stack
            // entries are popped.
            toolbar.setTitle("File Manager FS");
            linStorage_0.setVisibility(View.VISIBLE);
            linStorage_1.setVisibility(View.VISIBLE);
            imagescard.setVisibility(View.VISIBLE);
            musiccard.setVisibility(View.VISIBLE);
            downladcard.setVisibility(View.VISIBLE);
            Log.d(TAG + " FM count= ", Integer.toString(fragmentManager.getBackStackEntryCount()));
            if (fragmentManager.getBackStackEntryCount() >= 1) {
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                    fragmentManager.popBackStack();
                }
            } else {
                // With nothing left to pop, a loaded interstitial is shown instead of closing, so
                // that press leaves the activity open; otherwise the default back action runs.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }
}
