/*
 * Shows a modal dialog that lists connected devices in a two-column table and records the one the
 * user picks. enumDevices clears the table and runs the device lookup on a worker thread. It then
 * hands the result array back to the event thread, where populateListModel adds rows in array
 * order, so a selected row index maps straight into the devices array. Select or double-click
 * (with a row chosen), Cancel and the close box all end in close(), which only hides the dialog.
 * The caller then reads getChosenDevice and disposes the dialog.
 */
package com.ti.eps.pxconnect.gui.deviceSelector;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.util.TIButton;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIAppResources;
import com.ti.eps.util.MarginBox;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public class DeviceSelectionDialog extends JDialog implements WindowListener {

    private static final long serialVersionUID = 1L;

    /**
     * Declared before COL_NAMES because static fields initialise in textual order and COL_NAMES
     * reads from RES.
     */
    static final TIAppResources RES = ResourceManagement.getRes();

    static final String RESBASE = "StreamSelectionDialog";
    static final String RES_USBNAME = RESBASE + ".silverlink";
    static final String RES_USBFULLNAME = RESBASE + ".silverlink_fullname";
    static final String RES_EXPLANATION = RESBASE + ".explanation";
    static final String RES_SEARCHING = RESBASE + ".searching";
    static final String RES_TITLE = RESBASE + ".title";
    static final String RES_SELECT = RESBASE + ".select";
    static final String RES_SELECT_MN = RESBASE + ".select.mnemonic";
    static final String RES_REFRESH = RESBASE + ".refresh";
    static final String RES_REFRESH_MN = RESBASE + ".refresh.mnemonic";
    static final String RES_CANCEL = RESBASE + ".cancel";
    static final String RES_CANCEL_MN = RESBASE + ".cancel.mnemonic";
    static final String RES_COL = RESBASE + ".column";
    static final String RES_COL_IPADDRESS = RES_COL + ".ipaddress";
    static final String RES_COL_DEVICENAME = RES_COL + ".devicename";
    /**
     * Header texts are looked up once when the class loads, in the column order that
     * populateListModel fills.
     */
    static final String[] COL_NAMES = { RES.getString(RES_COL_DEVICENAME), RES.getString(RES_COL_IPADDRESS) };    

    static final int MARGIN = 10;
    static final int INITIAL_WIDTH = 400;
    static final int INITIAL_HEIGHT = 300;

    /**
     * Rows are replaced on each enumeration, and row i always comes from devices[i].
     */
    private final DefaultTableModel m_modelStreams =
            new NonEditableTableMode(COL_NAMES, 0);

    private JTable mTableStreams = new JTable(m_modelStreams);

    private JProgressBar mPrgbar = new JProgressBar();

    private JLabel explanation = null;
    private JLabel searchingLabel = null;

    /**
     * Written by the worker thread in enumDevices and read on the event thread after invokeLater;
     * null until the first lookup finishes.
     */
    private PXDevice[] devices;
    /**
     * Stays null unless acceptSelectedDevice succeeds, so cancelling or closing yields null.
     */
    private PXDevice chosenDevice;

    private TIButton mRefreshButton = null;

    private TIButton mSelectButton = null;

    private JComponent dataPane;
    private JComponent progressPanel;
    private JComponent explanationPanel;
    private JComponent buttonPanel;

    private TIButton mCancelButton = null;

    /**
     * Latest enumeration thread; the Cancel handler waits for it to end before closing.
     */
    private Thread mThread = null;

    /**
     * Set by Cancel and by the close box, so windowClosing triggers Cancel at most once.
     */
    private boolean mHasBeenCancelled = false;
    
    private static String mTableStreamsName = "tblDS";
    private static String mRefreshButtonName = "butnDSRefresh";
    private static String mSelectButtonName = "butnDSSelect";
    private static String mCancelButtonName = "butnDSCancel";
    private static String paneName = "panelDeviceSelection";

    public PXDevice getChosenDevice() {
        return this.chosenDevice;
    }
    
    /**
     * The buttons and labels are created by the make methods called here, so enumDevices must only
     * run after construction.
     */
    public DeviceSelectionDialog(Frame frame) {
        super(frame);

        final String title = RES.getString(RES_TITLE);

        dataPane = makeDataPane();
        progressPanel = makeProgressPanel();
        explanationPanel = makeExplanationPanel();
        buttonPanel = makeButtonPanel();

        final Container contentPane = getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.add(dataPane);
        contentPane.add(progressPanel);
        contentPane.add(explanationPanel);
        contentPane.add(buttonPanel);
       ((JComponent) contentPane).getRootPane().setName(paneName);

        pack();
        // Overrides the packed size with a fixed 400 by 300.
        setSize(INITIAL_WIDTH, INITIAL_HEIGHT);
        setTitle(title);

        setLocationRelativeTo(frame);
        // The close box does nothing by itself; windowClosing routes it through the Cancel logic
        // instead.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(this);
        // Being modal, setVisible(true) blocks its caller until close() hides the dialog, so
        // enumDevices has to be started before showing it.
        setModal(true);
    }

    /**
     * Clears the table and looks up the connected devices on a background thread.
     */
    public void enumDevices() {
        // Select and Refresh stay off until results arrive, so no second lookup overlaps this one;
        // the rows are also cleared, so a double-click finds no selected row meanwhile.
        mRefreshButton.setEnabled(false);
        mSelectButton.setEnabled(false);

        mPrgbar.setIndeterminate(true);

        explanation.setVisible(false);
        searchingLabel.setVisible(true);

        m_modelStreams.setRowCount(0);

        // The bar range is reset to 0..1 here; populateListModel sets the real maximum later.
        mPrgbar.setValue(0);
        mPrgbar.setMinimum(0);
        mPrgbar.setMaximum(1);

        mThread = new Thread() {
            public void run() {
                // Runs off the event thread so the dialog keeps repainting while the lookup runs.
                devices =
                        PXConnectApp.getInstance().enumerateConnectedDevices();

                // Swing components are touched only on the event thread, so the result is handed
                // back through invokeLater.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        mPrgbar.setIndeterminate(false);
                        mPrgbar.setMaximum(devices.length);
                        populateListModel();

                        mRefreshButton.setEnabled(true);
                        mSelectButton.setEnabled(true);
                    }
                });
            }
        };

        mThread.start();
    }

    public void dispose() {
        super.dispose();
    }

    JComponent makeDataPane() {
        mTableStreams.setName(mTableStreamsName);
        mTableStreams.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        mTableStreams.setShowGrid(false);
        mTableStreams.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mTableStreams.setColumnSelectionAllowed(false);
        mTableStreams.setRowSelectionAllowed(true);

        mTableStreams.getTableHeader().setReorderingAllowed(false);
        mTableStreams.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);

                // A click count above 1 is a double-click; the first click of the pair has already
                // selected the row.
                if (e.getClickCount() > 1)
                    acceptSelectedDevice();
            }
        });

        final JScrollPane pane = new JScrollPane(mTableStreams);
        // The viewport takes the table's background, so the area below the last row matches the
        // rows.
        pane.getViewport().setBackground(mTableStreams.getBackground());

        return MarginBox.createMarginBox(pane, MARGIN);
    }

    /**
     * Hides rather than disposes, which returns control from the modal setVisible call; disposal
     * is left to the owner.
     */
    private void close() {
        setVisible(false);
    }

    private JComponent makeProgressPanel() {
        final String searchingText = RES.getString(RES_SEARCHING);

        final Box box = Box.createHorizontalBox();

        searchingLabel = new JLabel(searchingText);
        box.add(searchingLabel);
        box.add(Box.createHorizontalGlue());
        // Horizontal glue pushes the progress bar to the right edge, away from the label.
        box.add(mPrgbar);

        return MarginBox.createHMarginBox(box, MARGIN);
    }

    private JComponent makeExplanationPanel() {
        final String explanationText = RES.getString(RES_EXPLANATION);

        final Box box = Box.createHorizontalBox();

        explanation = new JLabel(explanationText, SwingConstants.LEFT);
        explanation.setAlignmentX(JComponent.RIGHT_ALIGNMENT);

        box.setAlignmentX(JComponent.RIGHT_ALIGNMENT);
        box.add(explanation);

        return MarginBox.createMarginBox(box, MARGIN);
    }

    /**
     * charAt(0) requires every mnemonic resource to be non-empty, or building the dialog throws
     * StringIndexOutOfBoundsException.
     */
    private JComponent makeButtonPanel() {
        final String selectText = RES.getString(RES_SELECT);
        final String selectMnemonic = RES.getString(RES_SELECT_MN);
        final String refreshText = RES.getString(RES_REFRESH);
        final String refreshMnemonic = RES.getString(RES_REFRESH_MN);
        final String cancelText = RES.getString(RES_CANCEL);
        final String cancelMnemonic = RES.getString(RES_CANCEL_MN);

        final Box box = Box.createHorizontalBox();
        mRefreshButton = new TIButton(refreshText);
        mRefreshButton.setName(mRefreshButtonName);   
        mRefreshButton.setMnemonic(refreshMnemonic.charAt(0));
        mRefreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enumDevices();
            }
        });

        box.add(mRefreshButton);

        // Glue keeps Refresh at the left and pushes Select and Cancel to the right.
        box.add(Box.createHorizontalGlue());

        mSelectButton = new TIButton(selectText);
        mSelectButton.setName(mSelectButtonName);
        mSelectButton.setMnemonic(selectMnemonic.charAt(0));
        mSelectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                acceptSelectedDevice();
            }
        });

        box.add(mSelectButton);

        mCancelButton = new TIButton(cancelText);
        mCancelButton.setName(mCancelButtonName);
        mCancelButton.setMnemonic(cancelMnemonic.charAt(0));
        mCancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mHasBeenCancelled = true;

                // Any operation the app reports as current is asked to cancel; the wait below
                // depends on the lookup thread ending.
                if (null != PXConnectApp.getInstance().getCurrentOperationStatus())
                    PXConnectApp.getInstance().getCurrentOperationStatus().cancel();

                mPrgbar.setIndeterminate(true);
                mCancelButton.setEnabled(false);
                searchingLabel.setVisible(false);
                // The disabled Cancel button is reused to show the cancelling text.
                mCancelButton.setText(ResourceManagement.getRes().getString("Prompt.Cancelling"));

                // Wait for the enumeration thread to finish before closing the dialog
                new Thread() {
                    public void run() {
                        // Polls every 250 ms until the lookup ends, swallowing interrupts and
                        // checking again; if no lookup was ever started, it closes at once.
                        if (null != mThread)
                            while (mThread.isAlive()) {
                                try {
                                    sleep(250);
                                } catch (InterruptedException e) {
                                }
                            }

                        // close() touches Swing, so it is posted to the event thread.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                close();
                            }
                        });
                    }
                }.start();
            }
        });

        box.add(mCancelButton);

        return MarginBox.createMarginBox(box, MARGIN);
    }

    /**
     * With no row selected this returns and the dialog stays open; otherwise the row indexes
     * devices directly, so choosing the second row picks devices[1].
     */
    private void acceptSelectedDevice() {
        final int row = mTableStreams.getSelectedRow();
        if (row < 0)
            return;

        this.chosenDevice = devices[row];
        // The chosen device's non-responsive state is cleared before it is handed back.
        chosenDevice.clearNonResponsive();
        close();
    }

    /**
     * Runs on the event thread after each lookup. With 3 devices, the bar value starts at 0 (set
     * in enumDevices) and ends at 3, equal to the maximum. With none, the maximum would be 0, so
     * the else branch sets the bar to 1 of 1 instead.
     */
    synchronized void populateListModel() {
        mPrgbar.setMaximum(devices.length);
        for (int i = 0; i < devices.length; ++i) {
            final String electronicID = devices[i].getElectronicID();
            final String deviceName = devices[i].getDeviceInfo()
                    .getDeviceName();
            m_modelStreams
                    .addRow(new String[] { deviceName, electronicID });

            mPrgbar.setValue(mPrgbar.getValue() + 1);
        }

        final ListSelectionModel selectionModel = mTableStreams.getSelectionModel();
        // The old selection is cleared and the first row selected, so Select works without a
        // click.
        selectionModel.clearSelection();

        if (devices.length > 0) {
            explanation.setVisible(false);
            selectionModel.addSelectionInterval(0, 0);
        } else {
            explanation.setVisible(true);
            mPrgbar.setMaximum(1);
            mPrgbar.setValue(1);
        }

        searchingLabel.setVisible(false);
    }

    /**
     * The first close-box press runs the Cancel button's handler, so the same wait-then-close path
     * applies; later presses are ignored because the flag is set.
     */
    public void windowClosing(WindowEvent e) {
        if (!mHasBeenCancelled) {
            mHasBeenCancelled = true;
            mCancelButton.doClick();
        }
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    /**
     * Returning false from isCellEditable keeps a double-click from opening a cell editor, so the
     * rows are display-only.
     */
    class NonEditableTableMode extends DefaultTableModel {
        
        public NonEditableTableMode(Object[] columnNames, int rowCount) {
            super(columnNames, rowCount);
        }

        public boolean isCellEditable(int row, int column) {
            return false;
        }
    }
}
