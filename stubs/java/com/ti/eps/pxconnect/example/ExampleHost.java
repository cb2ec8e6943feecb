/*
 * EXAMPLE HOST APPLICATION, not part of PXConnect: it does the part of the host (the TI-Nspire
 * desktop software, not in this repo) that embeds PXConnect through PXConnectExternalAPI, and no
 * more. Its document is a small text file. See README.md for the command that runs it.
 */
package com.ti.eps.pxconnect.example;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.ext.IPXConnectExternalAPI;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.ext.Saveable;
import com.ti.eps.pxconnect.ext.SaveableAdapter;
import com.ti.eps.pxconnect.ext.SaveableFactory;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.NspireNetworkInterfaceAvailabilityListener;
import com.ti.et.navnetcommproxy.NavNetInitException;
import com.ti.et.navnetcommproxy.NavNetInitExceptionCause;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.WindowConstants;

/**
 * A frame with a text document, PXConnect's computer and handheld browsers, the Select Handheld
 * control and PXConnect's actions in its menus. Documents dropped from either browser onto the text
 * open in it. -Dexample.navnet.fail=&lt;NavNetInitExceptionCause&gt; makes the network fail to start.
 */
public final class ExampleHost {

    private final IPXConnectExternalAPI api = PXConnectExternalAPI.getInstance();
    private final JFrame frame = new JFrame("Example host");
    private final JTextArea text = new JTextArea("A small document.\n", 8, 30);
    private final JLabel capture = new JLabel("(no capture)");
    /** The document's place on a handheld, kept from its last Save As or open. */
    private Saveable current = new Document();

    /** The host's document: the text, written to and read from a file. */
    private final class Document extends SaveableAdapter {
        @Override
        public void save(String path) throws IOException {
            Files.writeString(new File(path).toPath(), text.getText());
        }

        @Override
        public void open(String path) throws IOException {
            text.setText(Files.readString(new File(path).toPath()));
            frame.setTitle("Example host - " + getHandheldFilename());
            current = this;
        }

        @Override
        public void saveComplete(int saveResult) {
            frame.setTitle("Example host - " + getHandheldFilename() + (saveResult == SAVE_SUCCESSFUL ? "" : " (not saved)"));
        }
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost();
        SwingUtilities.invokeAndWait(host::start);
        // the host's network layer reports the handheld network once it has started
        NspireNetworkInterfaceAvailabilityListener network = (NspireNetworkInterfaceAvailabilityListener) host.api;
        String failure = System.getProperty("example.navnet.fail");
        if (failure != null) {
            network.nspireNetworkInterfaceInitException("Navnet CE", new NavNetInitException(NavNetInitExceptionCause.valueOf(failure)));
        } else {
            network.nspireNetworkInterfaceAvailable(CommProxyMux.getInstance());
        }
    }

    private void start() {
        File appData = new File(System.getProperty("user.appdata.path", System.getProperty("user.home") + "/.pxconnect-example"));
        api.init(frame, "Example host", appData, new SaveableFactory() {
            public Saveable createSaveable() {
                return new Document();
            }

            public Saveable createSaveableForCurrentDoc() {
                return current;
            }
        }, new File(appData, "Logs"), true);
        api.allowDeviceUpgradeChecks();
        PXConnectApp.getInstance().addICaptureSelectedHandheldListener(() -> {
            BufferedImage image = PXConnectApp.getInstance().getScreenCaptureImage(new ProgressStatus());
            capture.setIcon(image == null ? null : new ImageIcon(image));
            capture.setText(image == null ? "(capture failed)" : null);
        });

        text.setTransferHandler(new TransferHandler() {
            @Override
            public boolean canImport(TransferSupport support) {
                return api.isTransferableValid(support.getTransferable());
            }

            @Override
            public boolean importData(TransferSupport support) {
                Transferable t = support.getTransferable();
                if (api.isOpenFromDevice(t)) {
                    return api.openFiles(t);
                }
                try {
                    @SuppressWarnings("unchecked")
                    List<File> files = (List<File>) t.getTransferData(DataFlavor.javaFileListFlavor);
                    return api.openComputerFiles(files.stream().map(File::getPath).toArray(String[]::new));
                } catch (Exception e) {
                    return false;
                }
            }
        });

        JMenu file = new JMenu("File");
        file.add("Open from Computer...").addActionListener(e -> {
            JFileChooser chooser = new JFileChooser(System.getProperty("user.home"));
            if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION
                    && api.openComputerFiles(new String[] {chooser.getSelectedFile().getPath()})) {
                api.selectFileInComputerFileBrowser(chooser.getSelectedFile().getPath());
            }
        });
        file.add(api.getSaveAsToHandheldAction());
        file.add("Save").addActionListener(e -> {
            if (current.getHandheld() == null) {
                api.saveAsToHandheld(current);
            } else {
                api.saveToHandheld(current);
            }
        });
        JCheckBoxMenuItem readOnly = new JCheckBoxMenuItem("Read-only document");
        readOnly.addActionListener(e -> current.setReadOnly(readOnly.isSelected()));
        file.add(readOnly);
        file.add("Exit").addActionListener(e -> frame.dispose());
        JMenu edit = new JMenu("Edit");
        edit.add(api.getCopyAction());
        edit.add(api.getPasteAction());
        edit.add(api.getDeleteAction());
        JMenu handheld = new JMenu("Handheld");
        handheld.add(api.getInstallOSAction());
        handheld.add(api.getCheckOSUpdateAction());
        Action livePresenter = api.getLivePresenterAction();
        if (livePresenter != null) {
            handheld.add(livePresenter);
        }
        JMenuBar menus = new JMenuBar();
        menus.add(file);
        menus.add(edit);
        menus.add(handheld);
        frame.setJMenuBar(menus);

        JSplitPane browsers = new JSplitPane(JSplitPane.VERTICAL_SPLIT, api.getComputerFileBrowser(), api.getHandheldFileBrowser());
        JPanel status = new JPanel(new BorderLayout());
        status.add(new JButton(api.getSelectHandheldAction()), BorderLayout.WEST);
        status.add(api.getSelectHandheldAction().getSelectHandheldStatusLabel(), BorderLayout.CENTER);
        JSplitPane document = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(text), new JScrollPane(capture));
        browsers.setResizeWeight(0.5);
        document.setResizeWeight(0.3);
        frame.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, document, browsers), BorderLayout.CENTER);
        frame.add(status, BorderLayout.SOUTH);

        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                api.shutdown();
                System.exit(0);
            }
        });
        frame.setSize(1100, 750);
        frame.setVisible(true);
    }
}
