/*
 * Runs the YLGameApplication setup first, then installs a process-wide OkDownload singleton built
 * with CustomProcessFileStrategy, so downloads started later in the app use that file strategy.
 */
package com.quavalin.cs;

import com.hnyl.core.YLGameApplication;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.file.CustomProcessFileStrategy;

public class CBApplication extends YLGameApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // init okdownload core
        OkDownload.setSingletonInstance(new OkDownload.Builder(this)
                .processFileStrategy(new CustomProcessFileStrategy())
                .build());
    }
}
