/*
 * STAND-IN for TI's web-update client (com.ti.et.utils.upgrade), which is not available
 * outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.utils.upgrade;

import com.ti.et.utils.upgrade.software.SoftwareVersion;
import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.software.TISoftware;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Checks for newer software against a local folder standing in for TI's update server: the
 * folder named by the system property {@value #SERVER_PROPERTY} (default {@value #DEFAULT_SERVER},
 * relative to the working directory) holds {@value #CATALOGUE} and the files it offers.
 * The check runs on the calling thread and always ends with handler.done().
 */
public final class UpgradeAPI {
    private static final Logger LOG = Logger.getLogger(UpgradeAPI.class.getName());
    static final String SERVER_PROPERTY = "pxconnect.updateserver";
    static final String DEFAULT_SERVER = "stubs/update-server";
    static final String CATALOGUE = "catalog.properties";

    private static final AtomicInteger running = new AtomicInteger();

    private UpgradeAPI() {
    }

    /** True while a check is running. */
    public static boolean isActive() {
        return running.get() > 0;
    }

    /** Quiet check (e.g. when a handheld connects): says nothing if there is nothing newer. */
    public static void autoUpgrade(DefaultUpgradeHandler handler) {
        check(handler, true);
    }

    /** Check asked for by the user: also reports "up to date" and failures. */
    public static void upgrade(DefaultUpgradeHandler handler) {
        check(handler, false);
    }

    public static void upgradeSoftware(DefaultUpgradeHandler handler, boolean quiet) {
        check(handler, quiet);
    }

    private static void check(DefaultUpgradeHandler handler, boolean quiet) {
        running.incrementAndGet();
        try {
            handler.connecting();
            TISoftware sw = handler.upgradeSw != null ? handler.upgradeSw : handler.currentSw;
            String what = sw instanceof TIDesktopSoftware ? sw.getName() : sw.getName() + " OS";
            LOG.info("Checking for a newer " + what + " (" + sw.getSoftwareId() + ") than " + sw.getVersion());
            File server = new File(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER));
            Properties catalogue = new Properties();
            try (Reader in = Files.newBufferedReader(new File(server, CATALOGUE).toPath())) {
                catalogue.load(in);
            }
            String entry = findEntry(catalogue, sw);
            SoftwareVersion newest = entry == null ? null : parseVersion(catalogue.getProperty(entry + ".version"));
            if (newest == null || newest.compareTo(sw.getVersion()) <= 0) {
                if (!quiet) {
                    handler.tellUpToDate(what, sw.getVersion(), sw);
                }
            } else if (handler.askDownload(what, sw.getVersion(), newest, sw)) {
                File source = new File(server, catalogue.getProperty(entry + ".file"));
                handler.downloadName = source.getName();
                File target = handler.getFile();
                if (target != null) {
                    target.getAbsoluteFile().getParentFile().mkdirs();
                    Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    handler.upgradeVersion = target;
                    handler.downloadComplete();
                }
            }
        } catch (IOException | RuntimeException e) {
            LOG.log(Level.WARNING, "Update check failed", e);
            if (!quiet) {
                handler.tellFailure("Could not check for updates: " + e.getMessage());
            }
        } finally {
            try {
                handler.done();
            } finally {
                running.decrementAndGet();
            }
        }
    }

    /** Catalogue key prefix: "desktop.<platform>" or the "os.<n>" whose device is the handheld's name. */
    private static String findEntry(Properties catalogue, TISoftware sw) {
        if (sw instanceof TIDesktopSoftware) {
            String key = "desktop." + ((TIDesktopSoftware) sw).getPlatform();
            return catalogue.containsKey(key + ".version") ? key : null;
        }
        for (int n = 1; catalogue.containsKey("os." + n + ".device"); n++) {
            if (catalogue.getProperty("os." + n + ".device").trim().equalsIgnoreCase(sw.getName())) {
                return "os." + n;
            }
        }
        return null;
    }

    private static SoftwareVersion parseVersion(String text) {
        String[] p = text.trim().split("\\.");
        int[] v = new int[4];
        for (int i = 0; i < p.length && i < 4; i++) {
            v[i] = Integer.parseInt(p[i]);
        }
        return p.length > 3 ? new SoftwareVersion(v[0], v[1], v[2], v[3]) : new SoftwareVersion(v[0], v[1], v[2]);
    }
}
