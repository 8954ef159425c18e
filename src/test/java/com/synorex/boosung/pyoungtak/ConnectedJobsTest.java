package com.synorex.boosung.pyoungtak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs that run against the monitoring server, end to end through its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectedJobsTest {
    Site site;

    @Before
    public void startSite() throws Exception {
        site = new Site();
    }

    @After
    public void stopSite() {
        site.close();
    }

    @Test
    public void loginShowsStatusAndTheSiteList() {
        MainActivity main = site.loggedIn("admin", "admin");
        String screen = Site.text(main.findViewById(android.R.id.content));
        assertTrue(screen, screen.contains("admin"));
        SYSnetX2App app = (SYSnetX2App) RuntimeEnvironment.getApplication();
        assertEquals(2, app.mConverters.size());
        assertEquals(1, app.mPanelPCs.size());
        for (String name : new String[] { "1동 냉동기 컨버터", "1번 랙 DDC100", "바나나 숙성실 1" })
            assertTrue(name, screen.contains(name));
    }
}
