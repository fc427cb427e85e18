/*
 * Posted to the UI thread when the remote config fails, it runs the splash activity's consent
 * check.
 */
package app.handlers;

public class LoadRunnable implements Runnable{

    public final RemoteConfigCallback owner;

    public LoadRunnable(RemoteConfigCallback rc) {
        owner = rc;
    }
    @Override
    public void run() {
        owner.activity.checkConsentAndStart();
    }

}
