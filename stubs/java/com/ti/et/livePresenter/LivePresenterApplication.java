/*
 * STAND-IN for the host application's Live Presenter module (com.ti.et.livePresenter), which is
 * not in this repo; PXConnect finds it by reflection. Written from the calls PXConnect makes; see
 * README.md "Stand-ins".
 */
package com.ti.et.livePresenter;

import com.ti.et.education.commproxy.INodeID;

import java.util.logging.Logger;

/** Live Presenter shows a handheld's screen to the class; this one only logs which handheld it would show. */
public final class LivePresenterApplication {

    private static final Logger LOG = Logger.getLogger(LivePresenterApplication.class.getName());
    private static final LivePresenterApplication INSTANCE = new LivePresenterApplication();

    private LivePresenterApplication() {
    }

    public static LivePresenterApplication getInstance() {
        return INSTANCE;
    }

    public void startNodeIDAsLivePresenter(INodeID node) {
        LOG.info("Live Presenter started for " + node);
    }
}
