package app.handlers;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_splashScreenActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

public class RemoteConfigCallback implements Callback {

    public final FNCY_splashScreenActivity activity;

    public RemoteConfigCallback(FNCY_splashScreenActivity activity) {
        this.activity = activity;
    }

    /**
     * Parses the remote ad config and stores it before startup continues.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A failed response writes no ids: it is closed and startup goes on as for a failed call.
        if (!response.isSuccessful()) {
            response.close();
            onFailure(call, new IOException("Unexpected code " + response));
            return;
        }

        Headers headers = response.headers();
        for (int i=0; i<headers.size(); i++) {
            System.out.println(headers.name(i) + ": " + headers.value(i));
        }

        // A body with fewer than five fields split by '#' (an empty or error page) writes no ids
        // either.
        String settings = response.body().string().trim();
        String[] ids = settings.split("#");
        if (ids.length < 5) {
            onFailure(call, new IOException("Unexpected settings " + settings));
            return;
        }
        FNCY_splashScreenActivity.bannerAdId = ids[0];
        FNCY_splashScreenActivity.fullscreenAdId = ids[1];
        FNCY_splashScreenActivity.nativeAdId = ids[2];
        FNCY_splashScreenActivity.appOpenAdId = ids[3];
        FNCY_splashScreenActivity.publisherId = ids[4];

        // Ids are saved so a later start can use them without this response.
        activity.prefsEditor.putString("banner", FNCY_splashScreenActivity.bannerAdId);
        activity.prefsEditor.putString("fullscreen", FNCY_splashScreenActivity.fullscreenAdId);
        activity.prefsEditor.putString("native", FNCY_splashScreenActivity.nativeAdId);
        activity.prefsEditor.putString("appopen", FNCY_splashScreenActivity.appOpenAdId);
        activity.prefsEditor.putString("pubid", FNCY_splashScreenActivity.publisherId);
        // commit() writes synchronously, which is fine here because this runs off the UI thread.
        activity.prefsEditor.commit();
        // Startup touches views, so it is sent to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.checkConsentAndStart();
            }
        });
    }

    /**
     * Without the remote config, startup goes on with the stored ids.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(new LoadRunnable(this));
    }

}
