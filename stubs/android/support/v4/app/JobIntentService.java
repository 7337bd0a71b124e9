// Stand-in for the support library's android.support.v4.app.JobIntentService (Google's repository
// is out of reach): runs each intent it is started with on a worker thread through the
// subclass's onHandleWork, as android.app.IntentService does with onHandleIntent.
package android.support.v4.app;

import android.app.IntentService;
import android.content.Intent;

public abstract class JobIntentService extends IntentService {

    public JobIntentService() {
        super("JobIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onHandleWork(intent);
    }

    protected abstract void onHandleWork(Intent intent);
}
