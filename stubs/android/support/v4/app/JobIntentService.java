// Stand-in for the support library's android.support.v4.app.JobIntentService (Google's repository
// is out of reach): runs each intent it is started with on a worker thread through the
// subclass's onHandleIntent, as android.app.IntentService does.
package android.support.v4.app;

import android.app.IntentService;

public abstract class JobIntentService extends IntentService {

    public JobIntentService() {
        super("JobIntentService");
    }
}
