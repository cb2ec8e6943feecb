/*
 * Starts the host in the classroom edition, connects the CX and starts Live Presenter from the
 * host's menu. It then checks that the first line logged by the Live Presenter class names that
 * handheld's node.
 */
package com.ti.eps.pxconnect.ext;

import static com.ti.eps.pxconnect.TestSupport.clickMenuItem;
import static com.ti.eps.pxconnect.TestSupport.onEdt;
import static com.ti.eps.pxconnect.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Live Presenter, in the classroom edition (its own JVM: the edition is read once). */
class LivePresenterTest {

    @Test
    void livePresenterFromTheHostsMenuShowsTheSelectedHandheld() {
        // Set before TestHost.start, which is where the edition is read.
        System.setProperty("pxconnect.classroomEdition", "true");
        TestHost.start();
        List<String> livePresenter = TestHost.log("com.ti.et.livePresenter.LivePresenterApplication");
        onEdt(() -> {
            TestHost.table(true).fireCurrentPanelChanged(); // the user works in the browsers
            return null;
        });
        TestHost.connect("1003A6F2C45B0917");
        clickMenuItem("Live Presenter");
        waitFor("Live Presenter started", () -> !livePresenter.isEmpty());
        // An exact match, so it is the connected CX's node that must be passed on.
        assertEquals("Live Presenter started for NavNetNodeID[TI-Nspire-CX, type 31]", livePresenter.get(0));
    }
}
