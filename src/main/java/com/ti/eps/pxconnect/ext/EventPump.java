package com.ti.eps.pxconnect.ext;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;

/**
 * Keeps AWT events flowing while the caller waits: {@link #start()} blocks
 * until {@link #stop()} is called (from any thread).
 */
public class EventPump {

    private final SecondaryLoop mLoop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();

    public void start() {
        mLoop.enter();
    }

    public void stop() {
        mLoop.exit();
    }
}
