/*
 * Shows a modal dialog in which the user picks the application language from a combo box, and
 * records the choice as the "locale" user property. The combo box is made in the constructor. The
 * dialog is built only on the first action and then reused, and each showing first reselects the
 * entry for the stored locale. Display names and locale codes sit in two parallel arrays, so a
 * combo index maps straight to a code. Both quit buttons store the choice, and one then exits the
 * application; cancel stores nothing.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.util.EscapeDialog;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Action to allow user to change the application language.
 * 
 */
public class ChangeLocaleAction extends ACAction {

   /**
    * Pixel widths of the horizontal struts: MARGIN pads both sides of the description label, and
    * STRUT_BETWEEN_BUTTONS separates the buttons and the box edges.
    */
   static final int MARGIN = 10;
   static final int STRUT_BETWEEN_BUTTONS = 5;

   /**
   * The serialVersionUID variable.
   */
   private static final long serialVersionUID = 1939404153889792641L;

   //ACTIONID can be anything, as long as it is unique among all actions
   protected static final String ACTIONID = "changeLocale";

   /** The parent frame of this application. */
   MainFrame mParentFrame = null;

   private JComboBox mLocaleChooser;
   private EscapeDialog mDialog;
   /**
    * False until init has built mDialog; action tests it so the dialog and its listeners are
    * created only once.
    */
   private boolean mBInitialized;

   /**
    * Index-aligned with LOCALE_ABBREVIATIONS: both arrays hold 14 entries in the same order, so
    * entry 12 is the name for zh_CN. A language added to one array must go to the same position in
    * the other.
    */
   private static final String[] PHOENIX_LANGUAGES = {
      ResourceManagement.getRes().getString("locale.en"),
      ResourceManagement.getRes().getString("locale.en_GB"),
      ResourceManagement.getRes().getString("locale.da"),
      ResourceManagement.getRes().getString("locale.de"),
      ResourceManagement.getRes().getString("locale.fr"),
      ResourceManagement.getRes().getString("locale.it"),
      ResourceManagement.getRes().getString("locale.no"),
      ResourceManagement.getRes().getString("locale.es"),
      ResourceManagement.getRes().getString("locale.fi"),
      ResourceManagement.getRes().getString("locale.nl") +     "  ",
      ResourceManagement.getRes().getString("locale.pt"),
      ResourceManagement.getRes().getString("locale.sv"),
      ResourceManagement.getRes().getString("locale.zh_CN"),
      ResourceManagement.getRes().getString("locale.zh_TW") };

	/**
	 * GuidebookAction and HelpAction test the stored locale with contains on this prefix, so both
	 * zh_CN and zh_TW count as Chinese there.
	 */
	public static final String CHINESE_LOCALE_PREFIX = "zh";

	public static final String[] LOCALE_ABBREVIATIONS = { "en", "en_GB","da", "de", "fr", "it", "no",
         "es", "fi", "nl", "pt", "sv", "zh_CN", "zh_TW" };

   /**
    * Constructor.
    * @param mainFrame the MainFrame instance this is associated with
    */
   public ChangeLocaleAction(final MainFrame mainFrame) {
      super(ACTIONID, mainFrame);
      mParentFrame = mainFrame;
      mLocaleChooser = new JComboBox(PHOENIX_LANGUAGES);
      mLocaleChooser.setName("LocaleCB");
   }

   /**
    * Prompts user with a selection dialog.
    * @param actionEvent the AWT action event from the event dispatch
    */
   public void action(ActionEvent actionEvent) {
      if (!mBInitialized) {
         init();
      }
      showDialog();
   }

   private void init() {
      mDialog = new EscapeDialog(mParentFrame);
      mDialog.setModal(true);
      mDialog.setTitle(ResourceManagement.getRes().getString("changeLocaleDialog.title"));
      mDialog.setName("LocaleDialog");
      
      String descriptionText = ResourceManagement.getRes().getString("changeLocaleDialog.desc"); 
      JLabel descriptionLabel = new JLabel(descriptionText);
      
      JPanel localePanel = new JPanel();
      JLabel label = new JLabel(ResourceManagement.getRes().getString("changeLocaleDialog.localeLabel"));
      localePanel.add(label);
      localePanel.add(mLocaleChooser);
      // setup 'Quit now' PushButton.

      JButton quitNowPB = new JButton(ResourceManagement.getRes().getString(
               "changeLocaleDialog.quitAppNow"));
      quitNowPB.setName("QuitNowPB");
      // Disposes the dialog, stores the selection, then exits through the main frame.
      quitNowPB.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            mDialog.dispose();
            storeLocaleChange(mLocaleChooser.getSelectedIndex());
            mParentFrame.exitApp();
         }
      });

      // setup 'Quit later' PushButton.
      JButton quitLaterPB = new JButton(ResourceManagement.getRes().getString(
               "changeLocaleDialog.quitAppLater"));
      quitLaterPB.setName("QuitLaterPB");
      // Stores the choice and only hides the dialog, so the application keeps running.
      quitLaterPB.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            storeLocaleChange(mLocaleChooser.getSelectedIndex());
            mDialog.setVisible(false);
         }
      });

      // setup 'Cancel' PushButton.
      JButton cancelPB = new JButton(ResourceManagement.getRes().getString(
               "changeLocaleDialog.cancel"));
      cancelPB.setName("CancelPB");
      // Hides without storing; the next showing reselects the stored locale, which discards this
      // pick.
      cancelPB.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            mDialog.setVisible(false);
         }
      });


      Box buttonBox = Box.createHorizontalBox();

      buttonBox.add(Box.createHorizontalStrut(STRUT_BETWEEN_BUTTONS));
      // On macOS cancel goes at the left end, before the glue, and elsewhere at the right end, so
      // on macOS the two trailing struts sit side by side.
      if (PlatformManagement.isMac()) {
         buttonBox.add(cancelPB);
      }
      buttonBox.add(Box.createHorizontalGlue());
      buttonBox.add(quitNowPB);
      buttonBox.add(Box.createHorizontalStrut(STRUT_BETWEEN_BUTTONS));
      buttonBox.add(quitLaterPB);
      buttonBox.add(Box.createHorizontalStrut(STRUT_BETWEEN_BUTTONS));
      if (!PlatformManagement.isMac()) {
         buttonBox.add(cancelPB);
      }
      buttonBox.add(Box.createHorizontalStrut(STRUT_BETWEEN_BUTTONS));

      Box descriptionBox = Box.createHorizontalBox();
      descriptionBox.add(Box.createHorizontalStrut(MARGIN));
      descriptionBox.add(descriptionLabel);
      descriptionBox.add(Box.createHorizontalStrut(MARGIN));

      // Three equal-height rows: description, chooser, buttons.
      mDialog.setLayout(new GridLayout(3, 1));
      mDialog.add(descriptionBox);
      mDialog.add(localePanel);
      mDialog.add(buttonBox);
      // pack runs before setLocationRelativeTo so that the centering uses the final dialog size.
      mDialog.pack();
      mDialog.setLocationRelativeTo(mDialog.getParent());
      mDialog.setResizable(false);

      mBInitialized = true;
   }

   /**
    * Displays the locale selection dialog.
    */
   private void showDialog() {
      // The selection is reset before showing because the dialog is modal: setVisible(true) blocks
      // until a button hides or disposes it.
      setLocale();
      mDialog.setVisible(true);
   }


   /**
    * set the combo box list to previous locale.
    */
   private void setLocale() {
      // Properties are reloaded so that a value changed since the last showing is seen. The loop
      // checks every code case-insensitively, and with no match, including a null property, the
      // index stays 0. For example, a stored "ZH_tw" selects entry 13.
      UserPropertyManagement.loadUserProperties();
      String prevLocale = UserPropertyManagement.getUserProperty("locale");
      int i = 0;
      int index = 0;
      while (i < LOCALE_ABBREVIATIONS.length) {
         if(LOCALE_ABBREVIATIONS[i].equalsIgnoreCase(prevLocale)) {
            index = i;
         }
         i++;
      }
      mLocaleChooser.setSelectedIndex(index);
   }

   /**
    * store locale preference in config file.
    * @param localeNumber - locale number
    */
   public void storeLocaleChange(int localeNumber){
        // localeNumber must be 0 to 13; a combo index of -1, meaning no selection, would throw
        // ArrayIndexOutOfBoundsException.
        UserPropertyManagement.setUserProperty("locale", LOCALE_ABBREVIATIONS[localeNumber]);
    }
} // class ChangeLocaleAction
