/*
 * STAND-IN for the host application's Transfer Tool (com.ti.et.transferTool), which is not in
 * this repo; PXConnect finds it by reflection. Written from the calls PXConnect makes; see
 * README.md "Stand-ins".
 */
package com.ti.et.transferTool.implementation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Logger;

/**
 * The Transfer Tool sends files or an OS to several handhelds at once; this one opens no window
 * (so it is never open) and only logs how it was launched.
 */
public final class TransferTool {

    private static final Logger LOG = Logger.getLogger(TransferTool.class.getName());
    private static final TransferTool INSTANCE = new TransferTool();

    private TransferTool() {
    }

    public static TransferTool getInstance() {
        return INSTANCE;
    }

    public static boolean isTransferToolOpen() {
        return false;
    }

    /** mode 2 is "install OS"; texts = title, start button, its mnemonic, add-files button. */
    public void launchTransferToolInMode(int mode, String[] texts, ArrayList<?> handhelds, String folder) {
        LOG.info("Transfer Tool launched in mode " + mode + " (" + Arrays.toString(texts) + ") for " + handhelds
                + ", folder " + folder);
    }
}
