/*
 * Dialog that lists each connected handheld by type and electronic ID and passes the chosen ones
 * on to the OS install flow. The device array is read once when the dialog is built, and its
 * indexes match the table rows, so each selected row maps straight to a device. Install collects
 * the selected node IDs and closes the dialog. It then opens the OS file chooser for a single
 * handheld, or runs InstallOSAction in Transfer Tool mode for several. Cancel only closes the
 * dialog.
 */
package com.ti.eps.pxconnect.gui.util;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.gui.actions.InstallOSAction;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIAppResources;
import com.ti.eps.util.MarginBox;
import com.ti.et.education.commproxy.INodeID;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Lets the user choose the handheld(s) to install an OS on when several are
 * connected. One handheld goes on to the OS file chooser; several go to the
 * Transfer Tool.
 */
public class InstallOSDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private static final int MARGIN = 10;
    private static final int INITIAL_WIDTH = 400;
    private static final int INITIAL_HEIGHT = 300;

    /** Event modifier that makes InstallOSAction launch the Transfer Tool. */
    private static final int TRANSFER_TOOL_MODIFIER = 32;

    private final JFrame mFrame;
    /**
     * Snapshot taken when the dialog is created, so handhelds that connect or disconnect later are
     * not shown. Table row i stands for mDevices[i].
     */
    private final PXDevice[] mDevices = PXConnectApp.getInstance().enumerateConnectedDevices();
    private final JTable mTable;

    public InstallOSDialog(JFrame frame, boolean modal) {
        super(frame, ResourceManagement.getString("InstallOS.Dialog.Title"), modal);
        mFrame = frame;
        TIAppResources res = ResourceManagement.getRes();

        DefaultTableModel model = new DefaultTableModel(new Object[] {
                res.getString("InstallOSDialog.column.devicename"), res.getString("InstallOSDialog.column.id") }, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                // Read-only cells, so clicking a name or ID selects the row instead of editing it.
                return false;
            }
        };
        for (PXDevice device : mDevices) {
            model.addRow(new Object[] { device.getHandheldType(), device.getElectronicID() });
        }
        mTable = new JTable(model);
        mTable.setName("tblInstallOS");
        mTable.setShowGrid(false);
        mTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        mTable.getTableHeader().setReorderingAllowed(false);
        // Preselects the first handheld so Install works at once; with no devices there is no row,
        // and setRowSelectionInterval would throw.
        if (mDevices.length > 0) {
            mTable.setRowSelectionInterval(0, 0);
        }
        JScrollPane pane = new JScrollPane(mTable);
        // Paints the empty area below the rows in the table's background colour.
        pane.getViewport().setBackground(mTable.getBackground());

        TIButton installButton = new TIButton(res.getString("InstallOS.Accept.Text"));
        installButton.setName("butnInstallOSSelect");
        installButton.setMnemonic(res.getString("InstallOS.Accept.Mnemonic").charAt(0));
        installButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                installOnSelectedDevices();
            }
        });
        TIButton cancelButton = new TIButton(res.getString("Prompt.Cancel"));
        cancelButton.setName("butnInstallOSCancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // Enter presses Install.
        getRootPane().setDefaultButton(installButton);

        Box buttons = Box.createHorizontalBox();
        buttons.add(Box.createHorizontalGlue());
        buttons.add(installButton);
        buttons.add(cancelButton);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.add(MarginBox.createMarginBox(new JLabel(res.getString("InstallOSDialog.explanation")), MARGIN));
        contentPane.add(MarginBox.createHMarginBox(pane, MARGIN));
        contentPane.add(MarginBox.createMarginBox(buttons, MARGIN));

        setSize(INITIAL_WIDTH, INITIAL_HEIGHT);
    }

    private void installOnSelectedDevices() {
        List<INodeID> chosen = new ArrayList<INodeID>();
        for (int row : mTable.getSelectedRows()) {
            chosen.add(mDevices[row].getINodeID());
        }
        // With no row selected the dialog stays open and nothing happens.
        if (chosen.isEmpty()) {
            return;
        }
        // The dialog closes first because the next step may show its own file chooser or start the
        // Transfer Tool.
        dispose();

        if (chosen.size() == 1) {
            InstallOSAction.selectOSFile(chosen.get(0), mFrame);
        } else {
            // Several handhelds go through the shared InstallOSAction from the external API, and
            // the cast relies on that API returning an InstallOSAction.
            InstallOSAction action = (InstallOSAction) PXConnectExternalAPI.getInstance().getInstallOSAction();
            action.setMultipleSelectedDevices(chosen);
            // The event's modifier value is what sends InstallOSAction down the Transfer Tool
            // path.
            action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null, TRANSFER_TOOL_MODIFIER));
        }
    }
}
