/*
 * Lays out a label-based title bar across the top and one replaceable content component in the
 * centre of a BorderLayout.
 */
package com.ti.eps.pxconnect.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel with a title bar (icon and title) above its content.
 */
public class TitledPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel mTitleBar = new JLabel();

    private Component mContent;

    public TitledPanel() {
        super(new BorderLayout());
        // Pads the title text by 2 pixels above and below and 4 at each side.
        mTitleBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        add(mTitleBar, BorderLayout.NORTH);
    }

    public void setContentPane(Component content) {
        // Drops the earlier content first, so the centre holds only the newest component.
        if (mContent != null) {
            remove(mContent);
        }
        mContent = content;
        add(content, BorderLayout.CENTER);
        // Revalidating re-lays out the panel when the content changes after it is shown.
        revalidate();
    }

    public void setTitle(String title) {
        mTitleBar.setText(title);
    }

    public void setIcon(Icon icon) {
        mTitleBar.setIcon(icon);
    }
}
