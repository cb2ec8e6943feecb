/*
 * Reports a network start failure to the external API as the network layer would. It checks that
 * the host shows the message about another application holding connectivity, switches the handheld
 * table to its message view, and disables Select Handheld. A failure reported under another
 * network name must add no further message.
 */
package com.ti.eps.pxconnect.ext;

import static com.ti.eps.pxconnect.TestSupport.onEdt;
import static com.ti.eps.pxconnect.TestSupport.waitFor;
import static com.ti.eps.pxconnect.ext.TestHost.api;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ti.eps.pxconnect.gui.deviceExplorer.FileTable;
import com.ti.eps.pxconnect.gui.deviceExplorer.ViewType;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.navnetcommproxy.NavNetInitException;
import com.ti.et.navnetcommproxy.NavNetInitExceptionCause;


import org.junit.jupiter.api.Test;

/** The host's network layer fails to start the handheld network (its own JVM: no handheld was ever seen). */
class NetworkInitFailureTest {

    @Test
    void theHostIsToldWhyAndNoHandheldIsOffered() {
        TestHost.init();
        // The API object also implements the network listener, so it is cast to reach
        // nspireNetworkInterfaceInitException.
        PXConnectExternalAPI listener = (PXConnectExternalAPI) api();
        // The NAVNET_LIB_INCOMPATIBLE_VERSION_RUNNING cause arrives wrapped in an
        // ExceptionInInitializerError. The host is expected to unwrap it and show the text about
        // another application using connectivity.
        listener.nspireNetworkInterfaceInitException("Navnet TE", new ExceptionInInitializerError(
                new NavNetInitException(NavNetInitExceptionCause.NAVNET_LIB_INCOMPATIBLE_VERSION_RUNNING)));
        String expected = ResourceManagement.getStringAndWrap("error.anotherAppIsAlreadyUsingConnectivity.TINspire");
        waitFor("the message", () -> expected.equals(TestHost.prompt.lastMessage()));
        FileTable handhelds = TestHost.table(false);
        assertEquals(ViewType.MESSAGE, handhelds.getCurrentView());
        assertFalse(api().getSelectHandheldAction().isEnabled());

        // a failure of another network is not PXConnect's to report
        listener.nspireNetworkInterfaceInitException("Other network", new RuntimeException());
        // An empty task on the event thread lets any work queued by the second report run before
        // the count is taken.
        onEdt(() -> null);
        // Still one message, so the "Other network" failure added none.
        assertEquals(1, TestHost.prompt.messages.size());
    }
}
