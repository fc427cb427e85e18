/*
 * Fetches a list of trending image links from a web endpoint, shows them in a two-column grid and
 * opens a tapped item in the preview screen. onCreate starts TrendingLoadTask. Its onPreExecute
 * shows a blocking dialog, doInBackground posts the category and password as form fields and
 * returns the raw body, and onPostExecute closes the dialog and hands the body to parseIt. parseIt
 * fills the shared trendingUrls list before it builds the adapter, so onItemClick indexes the same
 * list the grid shows. If the request fails, no adapter is attached.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.wallpaper.TrendingAdapter;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FNCY_TrendingActivity extends AppCompatActivity implements TrendingAdapter.OnItemClickListener {
    /**
     * Read by both the adapter and onItemClick; parseIt clears and refills it in place, so an
     * adapter position maps straight to an entry here.
     */
    public ArrayList<String> trendingUrls;
    public ProgressDialog progressDialog;
    public String password="YOUR_API_PASSWORD";
    public String category="Wallpapers_Trending";
    public TrendingAdapter adapter;
    public TrendingLoadTask loadTask;
    @Override
    public void onItemClick(View itemView, int position) {
        // Clicks from other child views of a cell are ignored; only the image view opens the
        // preview.
        if (itemView.getId()==R.id.ivtrending){
            Intent intent=new Intent(FNCY_TrendingActivity.this,FNCY_WallpaperPreviewActivity.class);
            // The preview reads this "url" extra as its media path; a web URL there is loaded
            // through Glide and shared as a text link.
            intent.putExtra("url",this.trendingUrls.get(position));
            startActivity(intent);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fncy_activity_trending);


        this.trendingUrls = new ArrayList<>();

        // The reference is kept so onDestroy can cancel the task.
        loadTask = (TrendingLoadTask) new TrendingLoadTask().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fetch still running when the screen goes (rotation, leaving) is dropped, and its
        // dialog, whose window belongs to this activity, is closed.
        loadTask.cancel(true);
        progressDialog.dismiss();
    }
    public class TrendingLoadTask extends AsyncTask {



        @Override
        public Object doInBackground(Object[] objects) {

            String result=null;
            OkHttpClient client = new OkHttpClient();

            FormBody requestBody = new FormBody.Builder()
                    .add("package", category)
                    .add("password", password)
                    .build();
            Request request = new Request.Builder()
                    .url("https://api.example/getvideostatusfortest.php")
                    .post(requestBody)
                    .build();
            try {
                // A blocking call, which is allowed here because doInBackground runs on a worker
                // thread.
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    // Caught just below, so a non-2xx status ends the same way as a network error:
                    // null is returned.
                    throw new IOException("Unexpected code " + response);
                }

                result= response.body().string();

            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            //Create the dialog.
            FNCY_TrendingActivity.this.progressDialog = new ProgressDialog(FNCY_TrendingActivity.this);
            FNCY_TrendingActivity.this.progressDialog.setMessage("Please wait...");
            // Not cancelable, so a back press cannot close it while the fetch runs.
            FNCY_TrendingActivity.this.progressDialog.setCancelable(false);
            FNCY_TrendingActivity.this.progressDialog.show();
        }
        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute((String) o);
            String resu=(String) o;
            FNCY_TrendingActivity.this.progressDialog.dismiss();
            // Null means the request failed; the dialog is still dismissed, but nothing is parsed
            // and no grid is built.
            if (resu!=null) {

                Log.d("RESPONE_RESPONE",resu);
                parseIt(resu);
            }

        }
        private void parseIt(String string){

            ArrayList<String> videosLinks = new ArrayList<String>();

            try {
                // Expects a body shaped like {"data": {"posts": [{"file_name": "..."}]}}; each
                // file_name is stored whole as a link.
                JSONObject jsonObject = new JSONObject(string);

                JSONObject json = jsonObject.getJSONObject("data");
                if (json != null ){

                    videosLinks.clear();
                    trendingUrls.clear();
                    JSONArray jsonArray=json.getJSONArray("posts");
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject videname=jsonArray.getJSONObject(i);
                        String theHdImage=videname.getString("file_name");
                        Log.e("filename",theHdImage);
                        int inx=theHdImage.lastIndexOf("/");
                        // The last path segment is used only for logging, e.g. ".../a/b.jpg" logs
                        // "b.jpg"; the full string is what gets stored.
                        String str=theHdImage.substring(inx+1);
                        Log.e("str",str);
                        videosLinks.add(theHdImage);


                        }}
                } catch (JSONException e) {

                }
            // If a post lacks file_name, the JSONException ends the loop, but the links gathered
            // before it are still added here, so the grid shows a partial list.
            trendingUrls.addAll(videosLinks);
            RecyclerView recyclerVi=findViewById(R.id.trendingrecyclerview);

            recyclerVi.setLayoutManager(new GridLayoutManager(FNCY_TrendingActivity.this, 2));
            adapter = new TrendingAdapter(FNCY_TrendingActivity.this,trendingUrls);
            // Set after construction so taps reach onItemClick.
            adapter.listener=FNCY_TrendingActivity.this;

            recyclerVi.setAdapter(adapter);


        }
    }
}
