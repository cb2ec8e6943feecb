package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;

import java.awt.event.ActionEvent;

/**
 * Action for use in menubar (file menu), performing Exit.
 * 
 */
public class ExitAction extends ACAction {

   //ACTIONID can be anything, as long as it is unique among all actions
   /** Id of action. */
   protected static final String ACTIONID = "Exit";
   
   /**
    * Constructor.
    * @param parentFrame the main frame of the app
    */
   public ExitAction(MainFrame parentFrame) {
      super(ACTIONID, parentFrame);
   }


   /**
    * Exit the application.
    * @param actionEvent the AWT action event from the event dispatch
    */
    public void action(ActionEvent actionEvent) {
    	// The cast holds because the constructor only accepts a MainFrame, which it passes as the
    	// parent frame.
    	MainFrame mainFrame = (MainFrame) parentFrame;
    	mainFrame.exitApp();
    	
    }

} // class ExitAction
