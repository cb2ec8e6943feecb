/*
 * Shows a modal About box with the product title, a 64-pixel icon and a four-part version read
 * from the "versions" resources, closed by an OK button that disposes it. Strings come from
 * ResourceManagement, and the dialog is centred on its owner frame once it has been packed.
 */
package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.gui.util.EscapeDialog;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The "About" box: product name and version.
 */
public class AboutDialog extends EscapeDialog {

    private static final long serialVersionUID = 1L;

    private static final int MARGIN = 10;

    public AboutDialog(JFrame owner) {
        super(owner);
        setModal(true);
        setTitle(ResourceManagement.getString("AboutDialog.Title"));

        String version = ResourceManagement.getString("versions", "version.major") + "."
                + ResourceManagement.getString("versions", "version.minor") + "."
                + ResourceManagement.getString("versions", "version.patch") + "."
                + ResourceManagement.getString("versions", "version.build");

        JLabel product = new JLabel(ResourceManagement.getString("Prompt.Title"),
                UIUtilities.createImageIcon("phxConnect64.png"), JLabel.LEFT);
        JLabel versionLabel = new JLabel(
                ResourceManagement.getFormattedString("AboutDialog.Version", new Object[] { version }));

        // The button text comes from the look and feel, so it matches the OK text of the standard
        // option panes.
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.setName("butnAboutOK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // Lets Enter press OK, which disposes the dialog.
        getRootPane().setDefaultButton(ok);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(ok);

        JPanel content = new JPanel(new BorderLayout(MARGIN, MARGIN));
        content.setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
        content.add(product, BorderLayout.NORTH);
        content.add(versionLabel, BorderLayout.CENTER);
        content.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(content);

        // Packing first gives the dialog its final size, so setLocationRelativeTo can centre it
        // correctly on the owner.
        pack();
        setResizable(false);
        setLocationRelativeTo(owner);
    }
}
