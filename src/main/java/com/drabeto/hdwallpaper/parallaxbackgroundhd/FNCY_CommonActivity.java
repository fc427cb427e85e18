/*
 * Lists the wallpaper videos of one category in a two-column grid and mixes native ad placeholders
 * into that list. onCreate reads the category folder, package name and title from the launching
 * intent, loads an adaptive banner, and starts FetchVideosTask, which posts the package name and
 * password to a server and parses data.posts[].file_name into the static videoItems list. Back on
 * the main thread, the task records which files already exist in the category's folder under the
 * public Pictures directory, builds the ThemeAdapter, sizes the native ad batch and calls loadAd.
 * insertAds splices placeholders into the same videoItems list and refreshes the adapter, so
 * videoItems, nativeAds and adBatchSize are static state shared across instances.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.AdLoadFailedHandler;
import app.handlers.NativeAdLoadedListener;
import app.handlers.WallpaperItem;
import app.wallpaper.ThemeAdapter;
import app.consent.sdk.ConsentForm;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FNCY_CommonActivity extends AppCompatActivity {
    /**
     * Static, so shared by every instance of this screen; insertAds inserts placeholders only
     * while it is non-empty.
     */
    public static List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    public String categoryFolder;
    public ImageView fourDButton;
    public ImageView fourKButton;
    public ImageView liveButton,topButton;
    public AdLoader nativeAdLoader;
    public ProgressDialog progressDialog;
    public RecyclerView recyclerView;
    public AdView bannerAdView;
    public ImageView backButton,categoriesButton;
    public ThemeAdapter videoAdapter;
    public LinearLayout bottomBar;
    public TextView titleView;
    public FrameLayout adContainer;
    /**
     * Sent as the password form field with each fetch.
     */
    public String password = "YOUR_PASSWORD";
    /**
     * Default value; onCreate overwrites it with the catpname extra, which is sent as the package
     * form field.
     */
    public String categoryPrefix = "Wallpapers_Abstract";
    private ArrayList<String> downloadIDs = new ArrayList<>();
    private ArrayList<String> downloadingWallpapers = new ArrayList<>();
    public ProgressDialog loadingDialog;
    public ArrayList<String> existingFiles = new ArrayList<>();
    /**
     * Counts placeholders inserted by insertAds on this instance; each new placeholder stores the
     * current value before it is incremented.
     */
    public int adIndex = 0;
    public FetchVideosTask fetchTask;

    /**
     * Notifies the current videoAdapter, which is assigned in onPostExecute.
     */
    public void refreshAdapter() {
        this.videoAdapter.notifyDataSetChanged();
    }
    /**
     * Static list handed to ThemeAdapter as the same object; both the fetch and insertAds change
     * it in place, so it holds the videos of the last category loaded plus any inserted
     * placeholders.
     */
    public static ArrayList<WallpaperItem> videoItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_AppCompat_DayNight_NoActionBar);
        setContentView(R.layout.fncy_activity_common);
        this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        this.bannerAdView = new AdView(this);
        this.bannerAdView.setAdUnitId(FNCY_splashScreenActivity.bannerAdId);
        this.adContainer.addView(this.bannerAdView);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Screen width in dp for the adaptive banner, e.g. 1080 px at density 3.0 gives 360 dp.
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        bannerAdView.setAdSize(adSize);
        // The ad height is in dp; multiplying by densityDpi/160 gives pixels, e.g. a 50 dp banner
        // at 480 dpi reserves 150 px for layADs.
        findViewById(R.id.layADs).getLayoutParams().height = (int) (adSize.getHeight() * (((float) getResources().getDisplayMetrics().densityDpi) / (160.0f)));
        this.bannerAdView.loadAd(ConsentForm.getConsentInfo(this));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.backButton = (ImageView) findViewById(R.id.back);
        this.titleView = (TextView) findViewById(R.id.title);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                FNCY_CommonActivity.this.onBackPressed();
            }
        });
        this.bottomBar = (LinearLayout) findViewById(R.id.llbottombar);
        this.topButton = (ImageView) findViewById(R.id.ivtop);
        this.fourDButton = (ImageView) findViewById(R.id.ivfourd);
        this.liveButton = (ImageView) findViewById(R.id.ivlive);
        this.fourKButton = (ImageView) findViewById(R.id.ivfourk);
        this.categoriesButton = (ImageView) findViewById(R.id.ivcategories);
        Intent intent = getIntent();
        // The catfoldername and catpname extras pick the local folder and the server package; a
        // missing extra leaves the field null.
        this.categoryFolder = intent.getStringExtra("catfoldername");
        this.categoryPrefix = intent.getStringExtra("catpname");
        String categoryTitle = intent.getStringExtra("title");
        this.titleView.setText(categoryTitle);
        // execute calls onPreExecute synchronously, so loadingDialog exists before onCreate
        // returns; onPostExecute runs on the main thread only after onCreate finishes, so the
        // views set up below are ready by then.
        this.fetchTask = (FetchVideosTask) new FetchVideosTask().execute(new Void[0]);

        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Loading...");
        this.progressDialog.setCancelable(false);
        this.recyclerView = (RecyclerView) findViewById(R.id.grid);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Spacing is 5 dp converted to pixels.
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(2, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getResources().getDisplayMetrics())), true));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // videoAdapter is still null here; the grid gets its real adapter in onPostExecute.
        this.recyclerView.setAdapter(this.videoAdapter);
    }

    /**
     * Fetches the category listing off the main thread and rebuilds the grid from it; the activity
     * keeps the instance in fetchTask so onDestroy can cancel it.
     */
    public class FetchVideosTask extends AsyncTask<Void, Void, String> {
        FetchVideosTask() {
        }

        @Override // android.os.AsyncTask
        protected String doInBackground(Void... voids) {
            OkHttpClient client = new OkHttpClient();
            // Form names and values are percent-encoded before the body is built.
            FormBody bodyBuilder = new FormBody.Builder()
                    .add("package", FNCY_CommonActivity.this.categoryPrefix)
                    .add("password", FNCY_CommonActivity.this.password)
                    .build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://wallpaper-api.example/getvideostatusfortest.php");
            requestBuilder.method("POST", bodyBuilder);
            Request request = requestBuilder.build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory.
                    return response.body().string();
                }
                // Non-success statuses are closed and routed into the catch so both failures return
                // null.
                response.close();
                throw new IOException("Unexpected code " + response);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request starts and not cancelable, so the user
            // waits until onPostExecute dismisses it.
            loadingDialog = new ProgressDialog(FNCY_CommonActivity.this);
            loadingDialog.setMessage("Please wait...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            loadingDialog.dismiss(); // Dismiss the loading dialog
            // A null response dismisses the dialog but leaves the grid and videoItems unchanged.
            if (response != null) {
                Log.d("RESPONE_RESPONE", response);
                // videoList collects parsed items; entries parsed before a JSON error are still
                // appended to videoItems below.
                ArrayList<WallpaperItem> videoList = new ArrayList<>();
                try {
                    JSONObject responseData = new JSONObject(response).getJSONObject("data");
                    if (responseData != null) {
                        videoList.clear();
                        videoItems.clear();
                        JSONArray posts = responseData.getJSONArray("posts");
                        for (int i = 0; i < posts.length(); i++) {
                            JSONObject video = posts.getJSONObject(i);
                            String filename = video.getString("file_name");
                            Log.e("filename", filename);
                            // The part after the last slash is computed only to be logged.
                            String str = filename.substring(filename.lastIndexOf("/") + 1);
                            Log.e("str", str);
                            // Each item keeps the full file_name value as the server sent it.
                            videoList.add(new WallpaperItem(filename, false, 0));
                        }
                    }
                } catch (JSONException e) {
                    // Without "data" the list was not cleared yet: the last category's videos go.
                    videoItems.clear();
                }
                videoItems.addAll(videoList);
                // The local folder is Pictures/Live 4D Wallpaper/<categoryFolder>/ on shared
                // storage, created if absent.
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Live 4D Wallpaper";
                String folderPath = path + "/" + FNCY_CommonActivity.this.categoryFolder + "/";
                File folder = new File(folderPath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // listFiles returns null when the path is not a readable directory, in which case
                // no names are recorded.
                File[] files = new File(folderPath).listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        String name = file.getName();
                        // Names are appended without clearing first; the list is passed to
                        // ThemeAdapter below.
                        FNCY_CommonActivity.this.existingFiles.add(name);
                    }
                }
                FNCY_CommonActivity.this.videoAdapter = new ThemeAdapter(FNCY_CommonActivity.this, FNCY_CommonActivity.videoItems, FNCY_CommonActivity.this.categoryFolder, FNCY_CommonActivity.this.existingFiles);
                FNCY_CommonActivity.this.recyclerView.setAdapter(FNCY_CommonActivity.this.videoAdapter);
                // Batch size: 1 to 3 videos ask for one ad; otherwise a quarter of the count
                // capped at 5, e.g. 12 gives 3, 40 gives 5, and 0 videos gives 0.
                if (FNCY_CommonActivity.videoItems.size() == 1 || FNCY_CommonActivity.videoItems.size() == 2 || FNCY_CommonActivity.videoItems.size() == 3) {
                    FNCY_CommonActivity.adBatchSize = 1;
                } else {
                    FNCY_CommonActivity.adBatchSize = FNCY_CommonActivity.videoItems.size() / 4;
                    if (FNCY_CommonActivity.adBatchSize > 5) {
                        FNCY_CommonActivity.adBatchSize = 5;
                    }
                }
                FNCY_CommonActivity.this.loadAd();
            }
        }
    }

    /**
     * Inserts placeholder items into videoItems, one after every four videos, then refreshes the
     * activity's adapter even when nativeAds is empty.
     */
    public static void insertAds(FNCY_CommonActivity activity) {
        if (nativeAds.size() > 0) {
            int offset = 0;
            // offset is the first insertion index: the end of the list for 1 to 3 videos,
            // otherwise index 4; an empty list also takes 4, and adCount is then 0.
            if (videoItems.size() == 1) {
                offset = 1;
            } else if (videoItems.size() == 2) {
                offset = 2;
            } else if (videoItems.size() == 3) {
                offset = 3;
            } else {
                offset = 4;
            }
            // adCount uses the size before insertion: 1 to 3 videos give 1 ad at the end, and e.g.
            // 12 videos give 3 ads at indices 4, 9 and 14.
            int adCount = offset < 4 ? 1 : videoItems.size() / 4;
            Toast.makeText(activity.getApplicationContext(), "" + adCount, Toast.LENGTH_LONG).show();
            for (int i = 0; i < adCount; i++) {
                try {
                    // Placeholders use the file name "ss" and carry the current adIndex; adIndex
                    // advances only when the add succeeds.
                    videoItems.add(offset, new WallpaperItem("ss", false, (activity.adIndex)));
                    activity.adIndex++;
                    // Five steps per ad: the ad just inserted plus the four videos before the next
                    // one.
                    offset += 5;
                } catch (IndexOutOfBoundsException e) {
                }
            }
        }
        activity.refreshAdapter();
    }

    // Builds the native ad loader and requests adBatchSize ads.
    private void loadAd() {
        // The native ad unit id comes from FNCY_splashScreenActivity; loaded ads go to
        // NativeAdLoadedListener and failures to AdLoadFailedHandler, both given this activity.
        String adUnitId = FNCY_splashScreenActivity.nativeAdId;
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        NativeAdLoadedListener loadedListener = new NativeAdLoadedListener(this);
        builder.forUnifiedNativeAd(loadedListener);
        AdLoadFailedHandler failedHandler = new AdLoadFailedHandler(this);
        builder.withAdListener(failedHandler);
        nativeAdLoader = builder.build();
        // Requests adBatchSize ads in one call; onPostExecute sets the batch size just before
        // calling this.
        nativeAdLoader.loadAds(new AdRequest.Builder().build(), adBatchSize);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fetch still running when the screen goes (rotation, leaving) is dropped, and its
        // dialog, whose window belongs to this activity, is closed.
        this.fetchTask.cancel(true);
        // loadingDialog is non-null here because onPreExecute ran during onCreate.
        this.loadingDialog.dismiss();
    }


    /**
     * Number of native ads requested per loadAd call; static, and set from the video count in
     * onPostExecute.
     */
    public static int adBatchSize = 4;

    /**
     * Adds equal gaps around the items of a spanCount-column grid; with includeEdge the outer
     * edges also get the full spacing.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public boolean includeEdge;
        public int spacing;
        public int spanCount;

        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
        public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            int position = recyclerView.getChildAdapterPosition(view);
            // 0 for the left column up to spanCount - 1 for the right.
            int column = position % this.spanCount;
            if (this.includeEdge) {
                // Example with spanCount 2 and spacing 15 px: column 0 gets left 15 and right 7,
                // column 1 left 8 and right 15, so the outer edges get 15 and the middle gap 7 + 8
                // = 15.
                outRect.left = this.spacing - ((this.spacing * column) / this.spanCount);
                outRect.right = ((column + 1) * this.spacing) / this.spanCount;
                // Only the first row gets a top gap; every row gets a bottom gap.
                if (position < this.spanCount) {
                    outRect.top = this.spacing;
                }
                outRect.bottom = this.spacing;
                return;
            }
            // Without edges, same example: column 0 gets left 0 and right 8, column 1 left 7 and
            // right 0, and rows after the first get spacing on top.
            outRect.left = (this.spacing * column) / this.spanCount;
            outRect.right = this.spacing - (((column + 1) * this.spacing) / this.spanCount);
            if (position >= this.spanCount) {
                outRect.top = this.spacing;
            }
        }
    }
}
