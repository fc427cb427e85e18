package app.consent.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

/**
 * Asks whether ads may be personalised, with a link to the privacy policy, and keeps the answer
 * for the ad requests. No consent server is asked; "user_status" (whether the form applies) is
 * read by the splash from the same preferences.
 */
public class ConsentForm {

    /**
     * The form writes the answer under these names and getConsentInfo reads it under them, so both
     * must change together.
     */
    public static final String PREFS = "com.example.consentsdk";
    public static final String ADS_PREFERENCE = "ads_preference";

    public final Activity activity;
    public final String publisherId;
    public final String privacyUrl;

    public ConsentForm(Activity activity, String publisherId, String privacyUrl) {
        this.activity = activity;
        this.publisherId = publisherId;
        this.privacyUrl = privacyUrl;
    }

    /**
     * Shows the form; the answer is kept, then handed to the listener.
     */
    public void request(final ConsentCheckListener listener) {
        // With setCancelable(false), back and outside taps do nothing, so the dialog can only be
        // left through a button, and each button keeps an answer.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Personalised ads")
                .setMessage(Html.fromHtml("We show ads to keep this app free. May they be chosen for you?<br><br>"
                        + "<a href=\"" + privacyUrl + "\">Privacy policy</a>"))
                .setPositiveButton("Yes, personalised", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        keep(true, listener);
                    }
                })
                .setNegativeButton("No, non-personalised", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        keep(false, listener);
                    }
                })
                .setCancelable(false)
                .create();
        // The message view exists only after show(). LinkMovementMethod is set afterwards because
        // without it the privacy link would not respond to taps.
        dialog.show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The answer is stored before the listener runs, so a screen that builds an ad request in
     * onResult already sees it. apply() updates memory at once and writes to disk later.
     */
    public void keep(boolean personalised, ConsentCheckListener listener) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(ADS_PREFERENCE, personalised).apply();
        listener.onConsent(personalised);
    }

    /**
     * The ad request for the kept answer: non-personalised ads carry "npa" = "1". With no answer
     * kept, ads are personalised.
     */
    public static AdRequest getConsentInfo(Context context) {
        // Defaults to true, so until the form is answered requests carry no "npa" extra.
        boolean personalised = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(ADS_PREFERENCE, true);
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!personalised) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    public static class DialogHolder {
        public static ProgressDialog dialog;
    }

    /**
     * hasConsent is the personalised flag passed on by ConsentCheckListener.onConsent.
     */
    public interface ResultListener {
        void onResult(boolean hasConsent);
    }
}
