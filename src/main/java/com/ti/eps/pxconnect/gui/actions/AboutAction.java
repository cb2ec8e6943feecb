package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.AboutDialog;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;

import java.awt.event.ActionEvent;

/**
 * Action for use in menubar, presenting the "About" dialog box.
 * 
 */
public class AboutAction extends ACAction {

   private static final long serialVersionUID = 1L;
   
    //ACTIONID can be anything, as long as it is unique among all actions
   /** Id of action. */
   protected static final String ACTIONID = "About";
   
   /**
    * Constructor.
    * @param parentFrame the main frame of the app.
    */
   public AboutAction(MainFrame parentFrame) {
      // One action object serves every click, but it builds a new About dialog each time, so no
      // dialog state carries over between openings.
      super(ACTIONID, parentFrame);
   }

   /**
    * Show the "About" dialog box.
    * @param actionEvent the AWT action event from the event dispatch
    */
   public void action(ActionEvent actionEvent) {
      AboutDialog about = new AboutDialog(parentFrame);
      about.setVisible(true);
   }

} // class AboutAction
