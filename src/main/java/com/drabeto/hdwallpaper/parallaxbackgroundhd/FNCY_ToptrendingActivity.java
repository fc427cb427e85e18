/*
 * Shows one wallpaper category in a two-column grid and opens other screens from a bottom bar.
 * onCreate starts a FetchPostsTask that POSTs the category name and a password, then parses a JSON
 * "posts" list into the static wallpaperList. onPostExecute records which files already exist in
 * the category's local folder, builds the adapter, and asks for native ads, with the count derived
 * from the list size. insertAdItems splices placeholder items into that same list and refreshes
 * the adapter, so it needs the adapter that onPostExecute created. Bottom-bar buttons set the
 * static flags isMainScreen and isLiveSelected before leaving, and onResume sets them back.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.wallpaper.WallpaperAdapter;
import app.handlers.ToptrendingAdFailedListener;
import app.handlers.ToptrendingNativeAdListener;
import app.handlers.WallpaperItem;
import app.handlers.ViewScaler;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FNCY_ToptrendingActivity extends AppCompatActivity {

    /**
     * Sent as the "password" form field with every fetch.
     */
    public String apiPassword = "YOUR_API_PASSWORD";

    /**
     * Static, so it is shared by every instance of this screen. Each successful parse clears it
     * before refilling it.
     */
    public static ArrayList<WallpaperItem> wallpaperList = new ArrayList<>();

    public RecyclerView wallpaperGrid;

    public WallpaperAdapter adapter;

    public ProgressDialog progressDialog;
    public ProgressDialog loadingDialog;
    public ImageView backButton;

    public LinearLayout bottomBar;
    public ImageView topButton;
    public ImageView fourDButton;
    public ImageView liveButton;
    public ImageView fourKButton;
    public ImageView categoriesButton;

    /**
     * Both flags are static. The bottom-bar handlers change them before starting another screen,
     * and onResume resets them.
     */
    public static boolean isMainScreen = true;
    public static boolean isLiveSelected;

    public String categoryFolder;
    public String categoryName = "Wallpapers_Abstract";
    /**
     * Names of files found in the category folder. Entries are appended and never cleared.
     */
    public ArrayList<String> downloadedFiles = new ArrayList<String>();

    /**
     * insertAdItems adds placeholders only when this list holds at least one ad.
     */
    public static List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Number of native ads requested. onPostExecute recomputes it from the list size, so the
     * initial 2 is not used for the load.
     */
    public static int adInterval = 2;

    public AdLoader adLoader;
    public FetchPostsTask fetchPostsTask;
    /**
     * Gives each inserted ad placeholder its own running number, passed as the third WallpaperItem
     * argument.
     */
    public int adCounter = 0;

    @Override
    public void onResume() {
        super.onResume();

        isLiveSelected = false;
        isMainScreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fetch still running when the screen goes (rotation, leaving) is dropped, and its
        // dialog, whose window belongs to this activity, is closed.
        fetchPostsTask.cancel(true);
        // progressDialog is non-null here because execute() in onCreate runs onPreExecute on the
        // UI thread before returning.
        progressDialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // call super onCreate
        super.onCreate(savedInstanceState);

        // set theme
        setTheme(R.style.Theme_AppCompat_DayNight_NoActionBar);

        // Set layout
        setContentView(R.layout.fncy_sel_list);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // UI
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bottomBar = (LinearLayout) findViewById(R.id.llbottombar);
        topButton = (ImageView) findViewById(R.id.ivtop);
        fourDButton = (ImageView) findViewById(R.id.ivfourd);
        liveButton = (ImageView) findViewById(R.id.ivlive);
        fourKButton = (ImageView) findViewById(R.id.ivfourk);
        categoriesButton = (ImageView) findViewById(R.id.ivcategories);
        wallpaperGrid = (RecyclerView) findViewById(R.id.grid);

        // Scale views to the screen
        ViewScaler.init(getApplicationContext());
        ViewScaler.scale(findViewById(R.id.mainboss), 1080, 492, true);
        ViewScaler.scale(bottomBar, 1080, 358, true);
        ViewScaler.scale(topButton, 190, 329, true);
        ViewScaler.scale(fourDButton, 190, 329, true);
        ViewScaler.scale(fourKButton, 190, 329, true);
        ViewScaler.scale(liveButton, 190, 329, true);
        ViewScaler.scale(categoriesButton, 190, 329, true);
        ((ViewGroup.MarginLayoutParams) wallpaperGrid.getLayoutParams()).setMargins(ViewScaler.scaleWidth(0), ViewScaler.scaleHeight(150), ViewScaler.scaleWidth(0), ViewScaler.scaleHeight(350));

        final Intent startingIntent = getIntent();
        categoryFolder = startingIntent.getStringExtra("catfoldername");
        // getStringExtra returns null when the extra is absent, and that replaces the default
        // "Wallpapers_Abstract".
        categoryName = startingIntent.getStringExtra("catpname");

        // The fetch starts before the grid is configured; the result is handled in onPostExecute
        // on the UI thread.
        fetchPostsTask = (FetchPostsTask) new FetchPostsTask().execute();

        // Initialise progressDialog
        loadingDialog = new ProgressDialog(FNCY_ToptrendingActivity.this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);

        int spanCount = 2; // 2 columns
        int spacing = 5; // 5dp
        boolean includeEdge = true;
        wallpaperGrid.setLayoutManager(mLayoutManager);
        // Converts 5dp to pixels and rounds. At a density of 3 this gives 15px, the figure used in
        // the decoration examples below.
        wallpaperGrid.addItemDecoration(new GridSpacingDecoration(spanCount, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, getResources().getDisplayMetrics())), includeEdge));
        wallpaperGrid.setItemAnimator(new DefaultItemAnimator());

        // adapter is still null here; onPostExecute builds it and sets it on the grid.
        wallpaperGrid.setAdapter(adapter);
        // Does nothing.
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        fourDButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isLiveSelected = false;
                isMainScreen = false;
                startActivity(new Intent(FNCY_ToptrendingActivity.this, FNCY_FourdActivity.class));
            }
        });
        liveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLiveSelected = true;
                isMainScreen = false;
                Intent newIntent = new Intent(FNCY_ToptrendingActivity.this, FNCY_CommonActivity.class);
                // These extras use the keys this activity reads in onCreate: catfoldername,
                // catpname and a title.
                newIntent.putExtra("catfoldername", "live");
                newIntent.putExtra("catpname", "Wallpapers_Live");
                newIntent.putExtra("title", "Live Wallpapers");
                startActivity(newIntent);
            }
        });
        fourKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLiveSelected = false;
                isMainScreen = false;
                Intent newIntent = new Intent(FNCY_ToptrendingActivity.this, FNCY_CommonActivity.class);
                newIntent.putExtra("catfoldername", "4k");
                newIntent.putExtra("catpname", "Wallpapers_4K");
                newIntent.putExtra("title", "4K Wallpapers");
                startActivity(newIntent);
            }
        });
        categoriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLiveSelected = false;
                isMainScreen = false;
                startActivity(new Intent(FNCY_ToptrendingActivity.this, FNCY_Allcategories.class));
            }
        });


    }

    public class FetchPostsTask extends AsyncTask<Object, Object, String> {

        @Override
        public String doInBackground(Object... params) {
            OkHttpClient httpClient = new OkHttpClient();

            // Stays null on any IOException, including a non-success HTTP code; onPostExecute then
            // shows nothing.
            String responseReceived = null;
            // form fields sent with the request
            RequestBody reqbody = new FormBody.Builder()
                    .add("package", categoryName)
                    .add("password", apiPassword)
                    .build();
            Request request = new Request.Builder()
                    .url("https://api.wallpaper.example/getvideostatusfortest.php")
                    .post(reqbody)
                    .build();

            try {
                Response response = httpClient.newCall(request).execute();

                if (!response.isSuccessful()) {
                    // Closes the response before throwing, and the catch below turns the exception
                    // into a null result.
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }

                // Get response body

                responseReceived = response.body().string();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseReceived;
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();

            progressDialog = new ProgressDialog(FNCY_ToptrendingActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();


        }

        @Override
        public void onPostExecute(String responseString) {
            super.onPostExecute(responseString);
            // The dialog is closed before parsing, whatever the result.
            progressDialog.dismiss();

            if (responseString != null) {

                Log.d("RESPONE_RESPONE", responseString);
                ArrayList<WallpaperItem> newItems = new ArrayList<>();
                try {
                    JSONObject myJson = new JSONObject(responseString);
                    JSONObject dataObject = myJson.getJSONObject("data");
                    // getJSONObject throws when "data" is missing, so the list is left unchanged.
                    // If "posts" is missing, the list has already been cleared and stays empty. A
                    // bad entry mid-array ends the loop, but the items parsed before it are still
                    // added below.
                    if (dataObject != null) {
                        newItems.clear();
                        wallpaperList.clear();
                        JSONArray dataArray = dataObject.getJSONArray("posts");
                        for (int j = 0; j < dataArray.length(); j++) {
                            JSONObject obj_data = dataArray.getJSONObject(j);
                            String filename = obj_data.getString("file_name");
                            Log.e("filename", filename);
                            // str, the part after the last '/', is only logged; the item keeps the
                            // full file_name.
                            String str = filename.substring(filename.lastIndexOf("/") + 1);
                            Log.e("str", str);
                            WallpaperItem name = new WallpaperItem(filename, false, 0);
                            newItems.add(name);
                        }

                    }
                } catch (JSONException e) {

                }
                wallpaperList.addAll(newItems);

                // The folder is <public Pictures>/Live 4D Wallpaper/<categoryFolder>. mkdirs
                // creates it if missing, and listFiles returns null if it is still not a readable
                // directory.
                String sdcardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Live 4D Wallpaper";
                File tempfile = new File(sdcardPath + "/" + categoryFolder + "/");
                if (!tempfile.exists()) tempfile.mkdirs();
                File directory = new File(sdcardPath + "/" + categoryFolder + "/");
                File[] files = directory.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        downloadedFiles.add(files[i].getName());
                    }
                }

                // Given the static list itself, so ad placeholders inserted into wallpaperList
                // later appear after notifyDataSetChanged.
                adapter = new WallpaperAdapter(FNCY_ToptrendingActivity.this, wallpaperList, categoryFolder, downloadedFiles);
                wallpaperGrid.setAdapter(adapter);

                // Lists of 1 to 3 items request one ad. Otherwise the count is size/4, capped at
                // 5. For example 0 items gives 0, 10 gives 2, and 30 gives 7, which is capped to
                // 5.
                int datasize = wallpaperList.size();
                if (datasize == 1 || datasize == 2 || datasize == 3)
                    adInterval = 1;
                else {
                    adInterval = datasize / 4;
                    if (adInterval > 5)
                        adInterval = 5;
                }

                AdLoader.Builder builder = new AdLoader.Builder(FNCY_ToptrendingActivity.this, FNCY_splashScreenActivity.nativeAdId);

                builder.forUnifiedNativeAd(
                        new ToptrendingNativeAdListener(FNCY_ToptrendingActivity.this));

                adLoader = builder.withAdListener(new ToptrendingAdFailedListener(FNCY_ToptrendingActivity.this)).build();

                // Requests adInterval native ads. Both listeners receive this activity for their
                // callbacks.
                adLoader.loadAds(new AdRequest.Builder().build(), adInterval);


            }
        }
    }

    /**
     * Inserts ad placeholders using only the list size, not the number of ads received. For 4 or
     * more items the first goes at index 4 and each later one 5 places further on. With 10 items,
     * adCount is 2: insert at 4 (list becomes 11), then at 9 (list becomes 12). That gives four
     * wallpapers before each ad. A list of 1 to 3 items gets one placeholder at its end.
     */
    public static void insertAdItems(FNCY_ToptrendingActivity activity) {

        if (nativeAds.size() > 0) {

            int offset = 0;
            if (wallpaperList.size() == 1)
                offset = 1;
            else if (wallpaperList.size() == 2)
                offset = 2;
            else if (wallpaperList.size() == 3)
                offset = 3;
            else
                offset = 4;
            // One placeholder for 1 to 3 items, at the end, as one ad was requested for them.
            int adCount = offset < 4 ? 1 : (wallpaperList.size() / 4);

            for (int i = 0; i < adCount; ++i) {
                try {
                    // "ss" is the file name of every placeholder, with adCounter as the item's
                    // number.
                    WallpaperItem item = new WallpaperItem("ss", false, activity.adCounter);
                    wallpaperList.add(offset, item);
                    activity.adCounter++;
                    offset = offset + 5;
                } catch (IndexOutOfBoundsException e) {
                    // insert position is past the end of the list; skip it
                }
            }
        }
        // Runs even when no ads exist, so it relies on adapter having been built in onPostExecute.
        activity.refreshList();
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        public int spanCount;
        public int spacing;
        public boolean includeEdge;

        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition returns -1 for a view with no adapter position; -1 %
            // spanCount is -1 in Java.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spacing 15 and 2 spans, column 0 gets left 15 and right 7, and column 1
                // gets left 8 and right 15. The outer edges are 15 and the middle gap is 7+8=15.
                // Integer division splits any odd pixel.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; every row gets bottom spacing, so the gap
                // between rows is one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, column 0 gets left 0 and right 8, and column 1 gets left 7 and
                // right 0. The middle gap is still 15 and the outer edges are 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
