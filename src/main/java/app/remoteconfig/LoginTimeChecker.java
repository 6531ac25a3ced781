/*
 * Decides, for subscribed devices only, whether to fetch remote config, and if so enqueues a
 * one-time FormRequestWorker job and attaches a ConfigResponseObserver to its status. The decision
 * rests on a dd/MM/yyyy date stored under LAST_CONFIG_TIME: if it is absent or empty, a request is
 * made and today is stored; otherwise a request is made only if that date is more than 14 days old
 * and falls in the current month and year. checkLastLoginTime runs this on the caller's thread,
 * and run does the same when the object is started as a Thread. On success the observer rewrites
 * the stored date through this object's context and dateFormat fields.
 */
package app.remoteconfig;

import app.core.net.ConfigKey;
import app.core.DeviceUtils;
import lib.push.core.PreferenceStore;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.ralterel.sdk.core.works.FormRequestWorker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LoginTimeChecker extends Thread implements LoginTimeCheckable{
    public Context context;
    /**
     * Shared with ConfigResponseObserver, so the pattern used to write the stamp matches the one
     * used to parse it here.
     */
    public SimpleDateFormat dateFormat;

    public LoginTimeChecker(Context context) {
        this.context = context;
        // Locale.US keeps the formatted digits and separators the same on every device, so parse
        // accepts what format produced.
        this.dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    }

    @Override
    public void checkLastLoginTime() {
        // Non-subscribed devices neither read nor write the stored date.
        final boolean isSubscribed = DeviceUtils.isSubscribed(context);
        boolean shouldRequest;
        if (isSubscribed) {
            String loginTimeToString = PreferenceStore.getString(context,
                    ConfigKey.LAST_CONFIG_TIME.key);
            if (loginTimeToString == null || loginTimeToString.isEmpty()) {
                shouldRequest = true;
                // Stamping before the request means that if the job fails, later checks see a
                // fresh date and make no new request until the window passes.
                PreferenceStore.saveString(context, ConfigKey.LAST_CONFIG_TIME.key,
                        dateFormat.format(new Date(System.currentTimeMillis())));
                Log.d("RemoteConfig", "checkLastLoginTime: loginTimeToString isEmpty");
            } else {
                try {
                    // With day precision the parsed date is midnight of that day. For example, a
                    // stamp of 01/03 checked on 20/03 is 19 days old in the same month, so a
                    // request is made; 10/03 on 20/03 is too recent; and 25/02 on 20/03 is old
                    // enough but in another month, so no request is made.
                    Date loginTime = dateFormat.parse(loginTimeToString);
                    // Request only for a login older than 14 days within the current month and year
                    shouldRequest = loginTime.before(new Date(System.currentTimeMillis() -
                            TimeUnit.DAYS.toMillis(14)))
                            && loginTime.getMonth() == new
                                    Date(System.currentTimeMillis()).getMonth()
                            && loginTime.getYear() == new
                                    Date(System.currentTimeMillis()).getYear();
                } catch (Exception e) {
                    // An unparseable stored date skips the request rather than failing the check.
                    shouldRequest = false;
                    e.printStackTrace();
                }
            }
            if (shouldRequest) {
                FormRequestWorker.Builder builder = new FormRequestWorker.Builder(context);
                builder.baseUrl = "https://app.example/";
                OneTimeWorkRequest workRequest = builder.build();
                WorkManager workManager = WorkManager.getInstance();
                // The job's output carries the "response" string that the observer reads.
                workManager.enqueue(workRequest);

                // The job id ties this LiveData to this one request, so the observer sees only its
                // own job's states.
                LiveData<WorkInfo> statusByIdLiveData = workManager
                        .getWorkInfoByIdLiveData(workRequest.getId());
                // observeForever needs no lifecycle owner; the observer removes itself once the
                // work has ended.
                statusByIdLiveData.observeForever(
                        new ConfigResponseObserver(this, statusByIdLiveData));
            }
        }
    }

    /**
     * Repeats the checkLastLoginTime logic so the check can also run through Thread.start.
     */
    @Override
    public void run() {
        final boolean isSubscribed = DeviceUtils.isSubscribed(context);
        boolean shouldRequest;
        if (isSubscribed) {
            String loginTimeToString = PreferenceStore.getString(context,
                    ConfigKey.LAST_CONFIG_TIME.key);
            if (loginTimeToString == null || loginTimeToString.isEmpty()) {
                shouldRequest = true;
                PreferenceStore.saveString(context, ConfigKey.LAST_CONFIG_TIME.key,
                        dateFormat.format(new Date(System.currentTimeMillis())));
                Log.d("RemoteConfig", "checkLastLoginTime: loginTimeToString isEmpty");
            } else {
                try {
                    Date loginTime = dateFormat.parse(loginTimeToString);
                    // Request only for a login older than 14 days within the current month and year
                    shouldRequest = loginTime.before(new Date(System.currentTimeMillis() -
                            TimeUnit.DAYS.toMillis(14)))
                            && loginTime.getMonth() == new
                                    Date(System.currentTimeMillis()).getMonth()
                            && loginTime.getYear() == new
                                    Date(System.currentTimeMillis()).getYear();
                } catch (Exception e) {
                    shouldRequest = false;
                    e.printStackTrace();
                }
            }
            // For the same inputs, run reaches this branch exactly when checkLastLoginTime would.
            if (shouldRequest) {
                FormRequestWorker.Builder builder = new FormRequestWorker.Builder(context);
                builder.baseUrl = "https://app.example/";
                OneTimeWorkRequest workRequest = builder.build();
                WorkManager workManager = WorkManager.getInstance();
                workManager.enqueue(workRequest);

                LiveData<WorkInfo> statusByIdLiveData = workManager
                        .getWorkInfoByIdLiveData(workRequest.getId());
                // As in checkLastLoginTime, the observer unregisters itself once the job finishes.
                statusByIdLiveData.observeForever(
                        new ConfigResponseObserver(this, statusByIdLiveData));
            }
        }
    }

}
