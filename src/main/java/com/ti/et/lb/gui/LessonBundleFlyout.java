/*
 * Builds and manages one shared undecorated dialog that lists up to six files of a lesson bundle,
 * followed by a link row. configure must run with a factory before getFlyout, because getFlyout
 * uses the util, UI, resource and factory fields it stores. getFlyout first hides any focused
 * flyout and creates the dialog if none exists. It then wires key and mouse listeners on a fresh
 * table, fills a one-column model and sizes the dialog to the widest cell. Clicking a file row
 * opens that file, and clicking the link row opens the full bundle window; the hide methods
 * dispose the dialog and clear the field.
 */
package com.ti.et.lb.gui;

import com.ti.et.lb.LessonBundleUtil;
import com.ti.et.lb.exports.ILBResourceManagement;
import com.ti.et.lb.exports.ILessonBundleFile;
import com.ti.et.lb.factory.ILessonBundleFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

public class LessonBundleFlyout
{
    /**
     * Lazily created shared instance, guarded by the class lock in getInstance.
     */
    private static LessonBundleFlyout sLessonBundleFlyout;

    private static final Logger LOGGER = Logger.getLogger(LessonBundleFlyout.class.getSimpleName());

    private static final int MARGIN = 7;
    /**
     * The one dialog this instance shows; it is null until getFlyout creates it and null again
     * after a hide method disposes it.
     */
    private JDialog flyoutDialog;
    private LessonBundleUtil lbUtil;
    private ILessonBundleFactory lessonBundleFactory;
    private ILBResourceManagement resourceManagement;
    private ILessonBundleUI lbUI;

    private LessonBundleFlyout() {

    }

    /**
     * The check and the creation happen under the class lock, so concurrent first callers all get
     * the same instance.
     */
    public static LessonBundleFlyout getInstance() {
        synchronized (LessonBundleFlyout.class) {
            if (sLessonBundleFlyout == null) {
                sLessonBundleFlyout = new LessonBundleFlyout();
            }
        }
        return sLessonBundleFlyout;
    }

    /**
     * Must run before getFlyout, which dereferences every field set here.
     */
    public void configure(ILessonBundleFactory aLbFactory) {
        lbUtil = aLbFactory.getLessonBundleUtil();
        lbUI = aLbFactory.getLessonBundleUI();
        resourceManagement = aLbFactory.getResourceManagement();
        lessonBundleFactory = aLbFactory;
    }

    /**
     * Gets the flyout panel for displaying.
     *
     * @param ownFrame
     *            component that receives key events not handled by the flyout
     * @param aLb
     *            ILessonBundleFile for which Lesson Bundle needs to be opened.
     *
     * @return JDialog
     */
    public JDialog getFlyout(final Component ownFrame, ILessonBundleFile aLb) {

        // Closes a previous flyout only when it is visible and focused; otherwise the existing
        // dialog is kept and its contents are rebuilt below.
        hideFlyout();

        if (flyoutDialog == null) {
            // The dialog is owned by the factory's main application frame.
            flyoutDialog = new JDialog(lessonBundleFactory.getMainAppFrame());
        }

        final FlyoutTable fileTable = new FlyoutTable();

        // add listener if focus has to hidden because user presses ESC
        fileTable.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Escape closes the flyout, which only happens if it has focus, per hideFlyout;
                // any other key is re-dispatched to ownFrame.
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    hideFlyout();
                } else {
                    ownFrame.dispatchEvent(e);
                }
            }
        });

        // add listener for highlighting or selection
        fileTable.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(final MouseEvent e) {
                // rowAtPoint gives -1 when the pointer is past the last row, which clears the
                // highlight.
                fileTable.setHighlightedRowIndex(fileTable.rowAtPoint(e.getPoint()));
                fileTable.repaint();
            }
        });

        fileTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // The clicked cell is read from the table's current selection rather than from the
                // event point.
                int selectedRow = fileTable.getSelectedRow();
                int selectedCol = fileTable.getSelectedColumn();
                Object obj = fileTable.getValueAt(selectedRow, selectedCol);
                // The row's type decides the action: File rows hold bundle files, and the one
                // String row is the link added after them.
                if (obj instanceof File) { // we selected a file
                    File selectedFile = (File) obj;
                    // Closes the flyout through the UI facade without the focus check, then opens
                    // the file.
                    lessonBundleFactory.getLessonBundleUI().hideFlyoutRegardlessFocus();
                    lbUtil.openFile(selectedFile);
                } else if (obj instanceof String) { // we selected the
                                                    // "show more" link
                    lbUI.showWindow(aLb);
                    // Runs after showWindow, so it only closes the dialog if the dialog still has
                    // focus at that point.
                    hideFlyout();
                }

            }

            // clear selection when the mouse exits the table
            @Override
            public void mouseExited(MouseEvent e) {
                // -1 means no row is highlighted.
                fileTable.setHighlightedRowIndex(-1);
                fileTable.repaint();
            }
        });

        final DefaultTableModel model = new DefaultTableModel();

        // name your columns
        model.addColumn("File");

        // undecorated can only be changed while the dialog is not displayable
        if (!flyoutDialog.isDisplayable() && !flyoutDialog.isUndecorated()) {
            // Applied only while the dialog is not yet displayable, because setUndecorated throws
            // on a displayable dialog.
            flyoutDialog.setUndecorated(true);
        }
        flyoutDialog.getContentPane().removeAll(); // a reused flyout shows only the new bundle
        flyoutDialog.setLayout(new BorderLayout());
        JPanel container = new JPanel(new GridBagLayout());
        container.setBorder(new LineBorder(Color.LIGHT_GRAY));
        container.setBackground(Color.WHITE);
        GridBagConstraints c = new GridBagConstraints();
        // The left inset is MARGIN (7) and the others are MARGIN - 3 (4); the left and right
        // values are added to the dialog width below.
        c.insets = new Insets(MARGIN - 3, MARGIN, MARGIN - 3, MARGIN - 3);
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        container.add(fileTable, c);
        flyoutDialog.add(container, BorderLayout.CENTER);

        int maxCount = 6;
        // Rows follow the order the util returns, capped at maxCount; for example, nine files give
        // six file rows plus the link row, seven in all, while an empty array gives only the link
        // row.
        File[] files = lbUtil.getBundleFileList(aLb.getFullPath());
        int count = 0;
        for (File f : files) {
            if (count < maxCount) {
                model.addRow(new Object[] { f });
                count++;
            } else {
                break;
            }
        }
        // The link text comes from resources and may hold markup tags, which the width routine
        // strips before measuring.
        model.addRow(new Object[] { resourceManagement.lookupMessage("LessonBundle.flyoutLink") });

        fileTable.setModel(model);

        // getFileTableWidth casts the renderer of cell 0,0 to FlyoutCellRenderer, so this must be
        // installed before measuring.
        fileTable.getColumnModel().getColumn(0).setCellRenderer(new FlyoutCellRenderer());
        flyoutDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // set table width
        int width = getFileTableWidth(fileTable, Toolkit.getDefaultToolkit().getScreenSize().width);
        // Height is the row count times the fixed row height; for example, seven rows at 16 px
        // give 112 px.
        int height = fileTable.getRowCount() * fileTable.getRowHeight();
        // Only the width is set here; the dialog keeps its current height.
        flyoutDialog.setSize(width + c.insets.left + c.insets.right, flyoutDialog.getHeight());
        fileTable.setPreferredSize(new Dimension(width, height));
        fileTable.setMinimumSize(new Dimension(width, height));

        return flyoutDialog;
    }

    /**
     * Approximately predict the width of table according to value in it and
     * current display mode.
     *
     * @param fileTable
     *            flyout table.
     * @param maxWidth
     *            maximum allowed value.
     * @return max width of the table in px.
     */
    private int getFileTableWidth(JTable fileTable, int maxWidth) {
        int width = 0;
        if (null == fileTable) {
            return width > maxWidth ? maxWidth : width;
        }
        // The font used for measuring comes from the renderer installed on column 0.
        FlyoutCellRenderer render = (FlyoutCellRenderer) fileTable.getCellRenderer(0, 0);
        FontMetrics fontMetrics = render.getFontMetrics(render.getFont());
        String cellVal = "";
        int cellWidth = 0;
        // File rows are measured by file name only, not by path; other rows use toString with
        // anything between angle brackets removed, so "<u>Show all</u>" is measured as "Show all".
        for (int i = 0; i < fileTable.getRowCount(); i++) {
            Object object = fileTable.getValueAt(i, 0);
            // extract name string from File object or get extra string.
            if (object instanceof File)
                cellVal = ((File) object).getName();
            else
                cellVal = object.toString().replaceAll("\\<.*?\\>", "");

            cellWidth = fontMetrics.stringWidth(cellVal);
            fontMetrics.getHeight();
            if (cellWidth > width) {
                width = cellWidth;
            }
        }
        // add 1px to the widest cell
        width += 1;

        // The result is the widest cell plus one pixel, capped at maxWidth.
        return width > maxWidth ? maxWidth : width;
    }

    /**
     * Does nothing unless the dialog exists, is visible and holds focus; when it does act, it
     * disposes and drops the dialog so the next getFlyout makes a new one.
     */
    public void hideFlyout() {
        if (flyoutDialog != null && isFlyoutVisible() && isFlyoutHasFocus()) {
            flyoutDialog.setVisible(false);
            flyoutDialog.dispose();
            flyoutDialog = null;
        }
    }

    /**
     * Performs the same teardown as hideFlyout but skips the visibility and focus checks.
     */
    public void hideFlyoutRegardlessFocus() {
        if (flyoutDialog != null) {
            flyoutDialog.setVisible(false);
            flyoutDialog.dispose();
            flyoutDialog = null;
        }
    }

    public boolean isFlyoutVisible() {
        if (flyoutDialog == null) {
            return false;
        }
        return flyoutDialog.isVisible();
    }

    public boolean isFlyoutHasFocus() {
        return flyoutDialog != null && flyoutDialog.isFocused();
    }

    /**
     * Raises the dialog only while it is showing; otherwise this is a no-op.
     */
    public void bringToFrontFlyout() {
        if (flyoutDialog != null && flyoutDialog.isVisible()) {
            flyoutDialog.toFront();
        }
    }
}
