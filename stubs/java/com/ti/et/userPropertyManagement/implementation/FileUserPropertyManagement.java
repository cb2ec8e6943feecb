/*
 * STAND-IN for TI's user-preferences library (com.ti.et.userPropertyManagement), which is
 * not available outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.userPropertyManagement.implementation;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/** Preferences in one properties file, saved after every change. */
final class FileUserPropertyManagement implements IUserPropertyManagement {
    private static final Logger LOG = Logger.getLogger(FileUserPropertyManagement.class.getName());

    private final File file;
    private final Properties props = new Properties();

    FileUserPropertyManagement(File file) {
        this.file = file;
        loadUserProperties();
    }

    @Override
    public synchronized boolean loadUserProperties() {
        props.clear();
        if (!file.isFile()) {
            return false;
        }
        try (Reader in = Files.newBufferedReader(file.toPath())) {
            props.load(in);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            LOG.log(Level.WARNING, "Could not read preferences " + file, e);
            return false;
        }
    }

    @Override
    public synchronized boolean storeUserProperties() {
        try {
            Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
            try (Writer out = Files.newBufferedWriter(file.toPath())) {
                props.store(out, "PXConnect preferences");
            }
            return true;
        } catch (IOException e) {
            LOG.log(Level.WARNING, "Could not save preferences " + file, e);
            return false;
        }
    }

    /** Locale settings live in the same file. */
    @Override
    public boolean loadLocaleProperties() {
        return loadUserProperties();
    }

    @Override
    public String getLocaleProperty(String key) {
        return getUserProperty(key);
    }

    @Override
    public synchronized void setUserProperty(String key, String value) {
        if (value == null) {
            props.remove(key);
        } else {
            props.setProperty(key, value);
        }
        storeUserProperties();
    }

    @Override
    public synchronized String getUserProperty(String key) {
        return props.getProperty(key);
    }

    @Override
    public synchronized String getString(String key, String defaultValue) {
        return props.getProperty(key, defaultValue);
    }

    @Override
    public void setInteger(String key, int value) {
        setUserProperty(key, Integer.toString(value));
    }

    @Override
    public int getInteger(String key, int defaultValue) {
        try {
            return Integer.parseInt(getString(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Stored as "1,2,3". */
    @Override
    public void setIntArray(String key, int[] values) {
        setUserProperty(key, Arrays.stream(values).mapToObj(Integer::toString).collect(Collectors.joining(",")));
    }

    @Override
    public int[] getIntArray(String key) {
        String value = getUserProperty(key);
        if (value == null) {
            return null;
        }
        try {
            return value.isBlank() ? new int[0]
                    : Arrays.stream(value.split(",")).mapToInt(s -> Integer.parseInt(s.trim())).toArray();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String getUserDataPath() {
        File folder = file.getAbsoluteFile().getParentFile();
        folder.mkdirs();
        return folder.getPath();
    }

    /** The working directory the application was started from. */
    @Override
    public String getInstallPath() {
        return new File(System.getProperty("user.dir")).getAbsolutePath();
    }
}
