/*
 * Start-up against the account server. With the server up, launch must leave the activity running,
 * send event 6 once, install CustomProcessFileStrategy, register JRTTSDK and take authtype 1 from
 * init. With the server stopped, the activity must finish and send no event.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hnyl.core.YLManager;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.file.CustomProcessFileStrategy;
import com.pridevio.ApiClient;
import com.pridevio.sdk.plugins.PluginFactory;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startInitsAgainstTheServerAndSendsEvent6() {
        launch();
        assertEquals("[6]", events().toString());
        assertFalse(activity.isFinishing());
        assertTrue(OkDownload.with().processFileStrategy() instanceof CustomProcessFileStrategy);
        assertTrue(PluginFactory.isHaveRegistered("JRTTSDK"));
        assertEquals(1, YLManager.getInstance().getPackageDetailBean().getAuthtype());
    }

    @Test
    public void startWithNoServerFinishesTheActivity() {
        // Stopped before launch, so the start-up request cannot reach the server.
        server.stop();
        launch();
        assertTrue(activity.isFinishing());
        assertTrue(events().isEmpty());
    }
}
