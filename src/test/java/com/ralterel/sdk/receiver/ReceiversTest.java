/*
 * Sends system broadcasts to the SDK's receivers under Robolectric and checks the
 * FormRequestWorker jobs they enqueue and the /operator reports that PushServer records.
 */
package com.ralterel.sdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stub.AndroidHost.await;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.work.WorkManager;

import com.ralterel.sdk.core.works.FormRequestWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.AndroidHost;
import stub.PushServer;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private PushServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = new PushServer();
        app = new AndroidHost(server).app;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets the operator name on the shadow TelephonyManager, broadcasts SIM_STATE_CHANGED and
     * idles the main looper so the receiver runs before the caller asserts.
     */
    private void simChanged(String operator) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperatorName(operator);
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Repeating the same operator name enqueues nothing new, and a different name enqueues a
     * second job, so three broadcasts give two workers.
     */
    @Test
    public void aNewSimOperatorIsReportedOnce() throws Exception {
        simChanged("Irancell");
        simChanged("Irancell");
        simChanged("MCI");
        assertEquals(2, WorkManager.getInstance()
                .getWorkInfosByTag(FormRequestWorker.class.getName()).get().size());
        await(() -> server.fields("/operator").size() == 2);
        // The two workers run at once, so the reports may arrive in either order.
        List<String> reported = new ArrayList<>();
        for (Map<String, String> fields : server.fields("/operator")) reported.add(fields.get("operator"));
        Collections.sort(reported);
        assertEquals(Arrays.asList("Irancell", "MCI"), reported);
    }

    /**
     * ACTION_MY_PACKAGE_REPLACED leads to an /operator report that carries the app's version name
     * "1.0".
     */
    @Test
    public void anAppUpdateReportsTheVersionName() {
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        await(() -> !server.fields("/operator").isEmpty());
        assertEquals("1.0", server.fields("/operator").get(0).get("app_version"));
    }
}
