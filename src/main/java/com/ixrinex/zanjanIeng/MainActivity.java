package com.ixrinex.zanjanIeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardarex.phonegap.plugin.backgroundservice.sample.MyService;
import com.ralterel.sdk.Ralterel;

/**
 * The launcher: starts the push SDK and the service that keeps the date notification.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Ralterel.initialize(getApplicationContext());
        startService(new Intent(this, MyService.class));
    }
}
