/*
 * Shows a small white progress dialog that a long-running task can poll for cancellation. There
 * are two layouts: a single message label, or a two-part pane with a bold title, text loaded from
 * resources and a Cancel button. The Cancel button, the Escape key, closing the window and the
 * window-closed event all end in cancel(). cancel() sets the flag that hasBeenCanceled reports and
 * greys the button to a "cancelling" label. setCancelable wires the button and Escape handling,
 * and stop() hides and disposes the dialog on the event thread.
 */
package com.ti.eps.pxconnect.gui.util;

import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class ProgressDialog extends JDialog implements WindowListener, KeyListener {
  private static final long serialVersionUID = 1L;
  protected int mMinimum;
  protected int mMaximum;
  protected JLabel mMessageLabel = new JLabel();
  /**
   * True only after setCancelable(true) while overrideCancelable is false; it gates both Escape
   * and close-box cancellation.
   */
  protected boolean mCancelable = false;
  /**
   * Set by cancel(), and nothing in this class clears it, so once set the dialog keeps reporting
   * cancellation.
   */
  protected boolean mBeenCanceled = false;

  /**
   * Built by bottomPanel in the two-part layout, or on demand by setCancelable; in the plain
   * layout it stays null until then.
   */
  protected JButton mCancelBtn = null;
  protected ImageIcon mImage = null;

  /**
   * Padding for the Cancel panel that setCancelable adds at SOUTH; EMPTY_BORDER_NOBOTTOM pads the
   * image panel that setImage adds at NORTH.
   */
  private static final Border EMPTY_BORDER_NOTOP = BorderFactory.createEmptyBorder(0, 10, 10, 10);
  private static final Border EMPTY_BORDER_NOBOTTOM = BorderFactory.createEmptyBorder(20, 10, 0, 10);

  /**
   * When set, setCancelable never makes a dialog cancelable.
   */
  public static boolean overrideCancelable = false;

  // Action listener that is common to all cancel buttons
  private final ActionListener cancelListener = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      cancel();
    }
  };

  public ProgressDialog(Frame parentFrame, boolean modal, boolean bShowTwoPartDialog) {
    super(parentFrame, modal);
    initDialog(parentFrame, bShowTwoPartDialog);
  }

  public ProgressDialog(Dialog parentDialog, boolean modal, boolean bShowTwoPartDialog) {
    super(parentDialog, modal);
    initDialog(parentDialog, bShowTwoPartDialog);
  }

  public ProgressDialog(Frame parentFrame, boolean modal) {
    this(parentFrame, modal, false);
  }

  public ProgressDialog(Dialog parentDialog, boolean modal) {
    this(parentDialog, modal, false);
  }

  private void initDialog(Component parent, boolean bShowTwoPartDialog) {
    // A NullPointerException while building the content is swallowed, and the components already
    // added stay in place, so the sizing and listener registration below still run.
    try {
      if (bShowTwoPartDialog) {
        addComponentsToPane(getContentPane());
      } else {
        // If this font is not installed, Java substitutes its default logical font.
        mMessageLabel.setFont(new Font("Helvetica Neue LT", Font.PLAIN, 12));
        JPanel pnl = new JPanel();
        pnl.setLayout(new BoxLayout(pnl, BoxLayout.X_AXIS));
        pnl.setBorder(BorderFactory.createEmptyBorder(25, 10, 0, 10));
        pnl.setBackground(Color.white);
        pnl.add(mMessageLabel);
        getContentPane().add(pnl);
      }
    } catch (NullPointerException e) {
      // Ignored
    }

    // Content is added before sizing and placement, so setLocationRelativeTo centres the fixed
    // 450x150 dialog over its parent.
    setSize(450, 150);
    setResizable(false);
    setLocationRelativeTo(parent);
    // The dialog listens to itself; Escape and the close box act only once mCancelable is true,
    // while windowClosed acts regardless.
    addKeyListener(this);
    addWindowListener(this);
  }

  /**
   * Add the two panels of the dialog to the pane.
   */
  private void addComponentsToPane(Container pane) {
    pane.add(centerPanel(), BorderLayout.CENTER);
    pane.add(bottomPanel(), BorderLayout.PAGE_END);
  }

  private JPanel centerPanel() {
    JPanel centerPanel = new JPanel();
    centerPanel.setBorder(BorderFactory.createEmptyBorder(25, 20, 50, 20));
    centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));

    JTextPane titleTextPane = new JTextPane();
    // Both texts come from resource keys, so the two-part layout always shows the same install
    // message; setMessage only changes mMessageLabel, which this layout does not add.
    titleTextPane.setText(ResourceManagement.getRes().getString("SendFile.Progress.InstallingOS.Dialog.Message.Title"));
    titleTextPane.setFont(titleTextPane.getFont().deriveFont(Font.BOLD, 16));
    titleTextPane.setBackground(Color.WHITE);
    titleTextPane.setEditable(false);
    titleTextPane.setFocusable(false);
    centerPanel.add(titleTextPane);

    JTextPane messageTextPane = new JTextPane();
    messageTextPane.setText(ResourceManagement.getRes().getString(
            "SendFile.Progress.InstallingOS.Dialog.Message"));
    messageTextPane.setEditable(false);
    messageTextPane.setFocusable(false);
    messageTextPane.setBackground(Color.WHITE);

    centerPanel.add(messageTextPane);

    centerPanel.setBackground(Color.white);
    // Fixed 30-pixel gap below the message text.
    centerPanel.add(Box.createRigidArea(new Dimension(0, 30)));
    return centerPanel;
  }

  private JPanel bottomPanel() {
    JPanel bottomPanel = new JPanel();
    bottomPanel.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 14));
    bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));
    bottomPanel.setBackground(Color.white);
    // Created here but not yet wired; the action and key listeners are attached only when
    // setCancelable(true) runs.
    mCancelBtn = new JButton(ResourceManagement.getRes().getString("Prompt.Cancel"));
    // In a Y_AXIS BoxLayout, RIGHT_ALIGNMENT pushes the button to the panel's right edge.
    mCancelBtn.setAlignmentX(Component.RIGHT_ALIGNMENT);
    mCancelBtn.setHorizontalAlignment(SwingConstants.RIGHT);

    bottomPanel.add(mCancelBtn);
    return bottomPanel;
  }

  public void setMaximum(int maximum) {
    this.mMaximum = maximum;
  }

  public void setMinimum(int minimum) {
    this.mMinimum = minimum;
  }

  public void setCancelable(boolean cancelable) {
    // Example: setCancelable(true) while overrideCancelable is true leaves mCancelable false and
    // takes the else branch, so the close box is ignored.
    mCancelable = cancelable && (!overrideCancelable);
    if (mCancelable) {
      // The plain layout has no button yet, so one is built in its own panel at SOUTH; the
      // two-part layout reuses the button from bottomPanel.
      if (mCancelBtn == null) {
        JPanel pnl = new JPanel();
        mCancelBtn = new JButton(ResourceManagement.getRes().getString("Prompt.Cancel"));
        pnl.add(mCancelBtn);
        pnl.setBorder(EMPTY_BORDER_NOTOP);
        pnl.setBackground(Color.white);
        getContentPane().add(pnl, BorderLayout.SOUTH);
      }
      // The key listener on the button lets Escape cancel while the button holds focus, not just
      // the dialog.
      mCancelBtn.addKeyListener(this);
      mCancelBtn.addActionListener(cancelListener);
    } else {
      // Without cancellation the close box does nothing, and windowClosing also skips cancel().
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }
  }

  public void enableCancelButton(boolean enable) {
    if (mCancelBtn != null) {
      mCancelBtn.setEnabled(enable);
    }
  }

  public void setMessage(String message) {
    mMessageLabel.setText(message);
  }

  public void setImage(ImageIcon imageIcon) {
    mImage = imageIcon;
    if (mImage != null) {
      JPanel pnl = new JPanel();
      pnl.setBorder(EMPTY_BORDER_NOBOTTOM);
      pnl.add(new JLabel(mImage));
      pnl.setBackground(Color.white);
      getContentPane().add(pnl, BorderLayout.NORTH);
    }
  }

  public boolean hasBeenCanceled() {
    return mBeenCanceled;
  }

  @Override
  public void windowActivated(WindowEvent e) {

  }

  @Override
  public void windowClosed(WindowEvent e) {
    // This event fires after dispose(), including the dispose in stop(), so a dialog closed by
    // stop() also reports hasBeenCanceled as true.
    cancel();
  }

  @Override
  public void windowClosing(WindowEvent e) {
    if (mCancelable) {
      cancel();
    }
  }

  @Override
  public void windowDeactivated(WindowEvent e) {

  }

  @Override
  public void windowDeiconified(WindowEvent e) {

  }

  @Override
  public void windowIconified(WindowEvent e) {

  }

  @Override
  public void windowOpened(WindowEvent e) {

  }

  @Override
  public void keyPressed(KeyEvent e) {
    if (mCancelable) {
      if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
        cancel();
      }
    }
  }

  @Override
  public void keyReleased(KeyEvent e) {
  }

  @Override
  public void keyTyped(KeyEvent e) {
  }

  /**
   * Calling this again just sets the same flag and label, so repeated cancels from the button,
   * Escape and closing are harmless.
   */
  public void cancel() {
    mBeenCanceled = true;
    if (mCancelBtn != null) {
      mCancelBtn.setEnabled(false);
      mCancelBtn.setText(ResourceManagement.getRes().getString("Prompt.Cancelling"));
    }
  }

  public JButton getmCancelBtn() {
    return mCancelBtn;
  }

  /**
   * Exposes the shared listener so callers can attach it to their own controls or remove it.
   */
  public ActionListener getCancelListener() {
    return cancelListener;
  }


  public void stop() {
    // Hiding and disposal are queued on the event dispatch thread, so a worker thread may call
    // stop(); it returns before the dialog is actually gone.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        setVisible(false);
        dispose();
      }
    });

  }
}
