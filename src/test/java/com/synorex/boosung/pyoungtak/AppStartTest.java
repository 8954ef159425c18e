package com.synorex.boosung.pyoungtak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /** Creates ClientService and lets bindService hand out its binder, as the system would. */
    static ClientService bindableService() {
        ClientService service = Robolectric.setupService(ClientService.class);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ClientService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, ClientService.class), service.onBind(intent));
        return service;
    }

    @Test
    public void mainActivityStartsServiceAndAsksForLogin() {
        bindableService();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertNotNull(((TextView) main.findViewById(R.id.txtStatus)).getText());
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(ClientService.class.getName(), service.getComponent().getClassName());
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
