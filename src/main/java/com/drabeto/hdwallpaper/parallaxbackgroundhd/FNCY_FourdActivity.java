/*
 * Shows a two-column grid of themes for the "Wallpapers_4D" folder above an adaptive banner ad.
 * onCreate sets up the banner, back button and storage helpers, then starts LoadPostsTask. That
 * task POSTs the folder and password with OkHttp behind a blocking progress dialog. On success it
 * builds an "Explore" ThemeCategory with one Theme per post, appends it to the static
 * ThemeCategory.categories, and calls setCategory. setCategory resets pageOffset and calls
 * loadPosts, which copies the themes from that offset into a new category and installs a fresh
 * ThemePreviewAdapter. onResume reloads the posts and loads a new interstitial each time, which
 * openWallpaper may show before setting a theme as wallpaper.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.wallpaper.ThemePreviewAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.consent.sdk.ConsentForm;
import app.handlers.FileStorage;

import app.theme.MagicPrefs;
import app.theme.ThemeCache;

import themes.Theme;
import themes.ThemeCategory;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FNCY_FourdActivity extends AppCompatActivity {
    private static final String TAG = "tag5";
    /**
     * Stays empty until setCategory runs, and loadPosts does nothing while it is empty. A resume
     * before the fetch finishes therefore shows nothing.
     */
    public String categoryName = "";
    /**
     * Index of the first theme copied into the adapter's category; 0 shows all of them.
     */
    public int pageOffset = 0;
    public String apiPassword="YOUR_API_PASSWORD";
    public String categoryFolder="Wallpapers_4D";
    public ProgressDialog progressDialog;
    public RecyclerView recyclerView;
    public ThemePreviewAdapter postAdapter;
    public ImageView backButton;
    public ThemeCategory postCategory;
    public FrameLayout adContainer;
    public AdView bannerAdView;
    public InterstitialAd interstitialAd;
    /**
     * Kept so onDestroy can cancel the fetch.
     */
    public LoadPostsTask loadPostsTask;

    @Override
    public void onCreate(Bundle mSaveInstanceState) {
        super.onCreate(mSaveInstanceState);
        setTheme(R.style.Theme_AppCompat_DayNight_NoActionBar);
        setContentView(R.layout.fncy_fragment_list_fragment);

        adContainer = findViewById(R.id.ad_view_container);

        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(FNCY_splashScreenActivity.bannerAdId);
        adContainer.addView(bannerAdView);



        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to dp for the adaptive size. Example: 1080 px at density 3.0 gives 360
        // dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        bannerAdView.setAdSize(adSize);

        // Size the ad layout to the height of the adaptive ad.
        findViewById(R.id.layADs).getLayoutParams().height = (int) (adSize.getHeight() * (getResources().getDisplayMetrics().densityDpi / 160f));

        // Start loading the ad in the background.
        bannerAdView.loadAd(ConsentForm.getConsentInfo(this));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        backButton=findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Same storage, preference and cache setup as FNCY_MainActivity.onCreate, done here before
        // the fetch starts.
        FileStorage.init(this);
        MagicPrefs.preferences = getSharedPreferences("magic_wallpaper", MODE_PRIVATE);
        ThemeCache.initCache(this);
        FileStorage.directoryScheme = FileStorage.dataScheme;



        // execute() returns the task itself, which is cast back so onDestroy can cancel it.
        loadPostsTask = (LoadPostsTask) new LoadPostsTask().execute();
    }



    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the adapter on every resume once a category is set. Before the first fetch
        // completes, this call returns without doing anything.
        loadPosts();




        // A new interstitial is created and loaded on each resume, replacing the previous one.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(FNCY_splashScreenActivity.fullscreenAdId);
        interstitialAd.loadAd(ConsentForm.getConsentInfo(this));
        // postAdapter stays null until loadPosts has run with a category.
        if (postAdapter != null) {
            postAdapter.resume();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fetch still running when the screen goes (rotation, leaving) is dropped, and its
        // dialog, whose window belongs to this activity, is closed.
        loadPostsTask.cancel(true);
        progressDialog.dismiss();
    }

    /**
     * If the interstitial is loaded, the wallpaper is set in onAdClosed after the ad. Otherwise it
     * is set at once. Any Throwable from setAsWallpaper is only printed.
     */
    public void openWallpaper(final Theme theme, final View view) {
        if (interstitialAd.isLoaded()) {
            MyApplication.adInProgress = true;
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    MyApplication.adInProgress = false;
                    try {
                        theme.setAsWallpaper(view.getContext());

                    } catch (Throwable t4) {
                        t4.printStackTrace();
                    }
                }
            });
            interstitialAd.show();
            return;
        }
        try {
            theme.setAsWallpaper(view.getContext());

        } catch (Throwable t2) {
            t2.printStackTrace();
        }
    }

    /**
     * A raw AsyncTask, so it passes Object values. The result is the response body String, or null
     * on any failure.
     */
    public class LoadPostsTask extends AsyncTask {
        public LoadPostsTask() {
        }

        @Override
        public Object doInBackground(Object... objects) {
            OkHttpClient okHttpClient = new OkHttpClient();
            // The form carries the category folder as "package" and the API password.
            FormBody formBody = new FormBody.Builder().add("package", categoryFolder).add("password", apiPassword).build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://wallpaper-api.example/getvideostatusfortest.php");
            requestBuilder.post(formBody);
            Request mRequestBuilder = requestBuilder.build();

            String response = null;
            try {
                Response httpResponse = okHttpClient.newCall(mRequestBuilder).execute();
                // A non-2xx reply closes the response and throws. The throw is caught below along
                // with network IOExceptions, so the task returns null.
                if (httpResponse.isSuccessful()) {
                    response = httpResponse.body().string();
                } else {
                    httpResponse.close();
                    throw new IOException("Unexpected code " + httpResponse);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            return response;
        }

        @Override
        public void onPostExecute(Object o) {
            // A null result still dismisses the dialog, and then nothing else happens.
            String obj = (String) o;
            super.onPostExecute(obj);
            progressDialog.dismiss();
            if (obj != null) {

                // This is a shared static list, so every completed fetch appends another "Explore"
                // category.
                List themeCategories = ThemeCategory.categories;
                ThemeCategory category = new ThemeCategory("Explore");
                try {
                    // The expected shape is {"data":{"posts":[...]}}.
                    JSONObject jSONObject = new JSONObject(obj).getJSONObject("data");
                    if (jSONObject != null) {
                        JSONArray postsArray = jSONObject.getJSONArray("posts");
                        // Post contents are not read. Post i becomes theme id i+1 with layers
                        // "0.jpg", "1.png" and "2.png", so 3 posts give themes 1 to 3 with three
                        // layers each.
                        for (int i = 0; i < postsArray.length(); i++) {
                            postsArray.getJSONObject(i);
                            Theme theme = new Theme("", i + 1, getApplicationContext());
                            theme.addLayer("0.jpg");
                            for (int i3 = 1; i3 < 3; i3++) {
                                theme.addLayer(i3 + ".png");
                            }
                            category.addTheme(theme);
                        }
                    }
                } catch (JSONException ex) {

                }
                themeCategories.add(category);
                setCategory("Explore", getString(R.string.exploreisEmptyText));

                Log.d("RESPONE_RESPONE", obj);

            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is created on the UI thread before the background work starts. Because it
            // cannot be cancelled, it blocks input until onPostExecute dismisses it.
            progressDialog= new ProgressDialog(FNCY_FourdActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (postAdapter != null) {
            postAdapter.pause();
        }
    }

    /**
     * Records the category, resets the offset to 0 and rebuilds the grid through loadPosts.
     */
    private void setCategory(String category, String cname) {
        Log.e(TAG, "setCategorie/" + category);
        categoryName = category;

        pageOffset = 0;

        loadPosts();

    }

    public void loadPosts() {
        if (recyclerView != null) {
            if (!categoryName.equals("")) {
                Log.e(TAG, pageOffset+"/"+categoryName);
                // Which "Explore" entry comes back depends on ThemeCategory.getCategory.
                postCategory = ThemeCategory.getCategory(categoryName, this);

                Log.e(TAG, "count "+(postCategory != null && postCategory.themes != null ? postCategory.themes.size() : 0) + "/" + pageOffset+"/"+categoryName + "/" + postCategory.name);
                // Themes from pageOffset to the end go into a new category, giving the adapter its
                // own list. Example: with 10 themes and offset 4, themes 4 to 9 (six of them) are
                // copied.
                ThemeCategory category = new ThemeCategory(postCategory.name);
                for(int i = pageOffset; i < postCategory.themes.size(); i++) {
                    category.themes.add(postCategory.themes.get(i));
                }
                postAdapter = new ThemePreviewAdapter(category, this);
                // Each call replaces the layout manager with a two-column grid and sets a new
                // adapter.
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                recyclerView.setAdapter(postAdapter);

            }
        }
    }


}
