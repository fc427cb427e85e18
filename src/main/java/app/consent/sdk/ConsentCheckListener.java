package app.consent.sdk;

/**
 * Hands the consent form's answer to the screen that asked.
 */
public class ConsentCheckListener {

    public final ConsentForm form;
    public final ConsentForm.ResultListener resultListener;

    public ConsentCheckListener(ConsentForm form, ConsentForm.ResultListener resultListener) {
        this.form = form;
        this.resultListener = resultListener;
    }

    /**
     * Passes the choice straight on; true means the user accepted personalised ads.
     */
    public void onConsent(boolean personalised) {
        resultListener.onResult(personalised);
    }
}
