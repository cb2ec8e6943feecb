package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Action to connect to a handheld.
 */
public class SelectHandheldAction extends ACAction {

	private static final long serialVersionUID = 1L;
	
	private static final Color GREEN = new Color(0,127,0);
	
	private Font menuItemFont = null;
	
	JFrame mParentFrame = null;

	/**
	 * Constructor
	 * @param parentFrame   Frame on which this action hangs.
	 */
	public SelectHandheldAction( JFrame parentFrame  ) {

		super(ACTIONID, parentFrame);

		mParentFrame = parentFrame;
		
		// The controller's callbacks read the status label and this action. Call init() only after
		// this constructor has finished, because init() fires the first device-changed update.
		selectHandheldController = new SelectHandheldController(this);
		selectHandheldStatusLabel = new SelectHandheldStatusLabel();

		// Starts disabled. updateEnableState() enables it once at least one connected device is
		// enumerated.
		setEnabled(false);
	}
	
	/**
	 * Initialize controller.
	 */
	public void init() {
		selectHandheldController.init();
	}

	protected static final String ACTIONID = "SelectHandheld";

	private SelectHandheldController selectHandheldController = null;
	private SelectHandheldStatusLabel selectHandheldStatusLabel = null;
	
	private JPopupMenu menu = new JPopupMenu();
	
	/**
	 * Getter for select handheld status label.
	 * 
	 * @return  {@link SelectHandheldStatusLabel}
	 */
	public SelectHandheldStatusLabel getSelectHandheldStatusLabel() {
		return selectHandheldStatusLabel;
	}
	
	/**
	 * Getter for select handheld controller.
	 * @return {@link SelectHandheldController}
	 */
	public SelectHandheldController getSelectHanheldController() {
		return selectHandheldController;
	}
	
	/**
	 * Builds and returns a popup menu with one menu item per detected handheld.
	 * 
	 * @return {@link JPopupMenu}
	 */
	public JPopupMenu getPopupMenu() {
		
		// The same popup instance is reused, so items from the previous build are cleared before
		// the menu is rebuilt from the current device list.
		menu.removeAll();
		
		final PXDevice[] devices = PXConnectApp.getInstance().enumerateConnectedDevices();

		for (final PXDevice d : devices) {
			JMenuItem item = new JMenuItem( new PickSpecificHandheldAction( d, selectHandheldController ) );
			// The currently connected device is shown in bold green.
			if ( PXConnectApp.getInstance().connectedDevice().equals(d) ) {
				// The bold font is derived from the first highlighted item and cached for later
				// rebuilds.
				if ( menuItemFont == null ) {
					menuItemFont = item.getFont().deriveFont(Font.BOLD);
				}
				item.setFont( menuItemFont );
				item.setForeground(GREEN);
			}
			menu.add(item);
		}

		// Packing here makes the preferred size match the new items before action() reads it.
		menu.pack();

		return menu;
	}
	
	/* Shows the handheld popup menu above the invoking component. */
	@Override
	public void action( ActionEvent ev ) {
		
		JPopupMenu popup = getPopupMenu();
		
		Component invoker = (Component) ev.getSource();

		// A negative y offset equal to the menu height opens it above the invoker. For example, a
		// 60 px tall menu is shown at y = -60. The event source must be a Component.
		popup.show( invoker, 0, - popup.getPreferredSize().height );
	}
	
	/**
	 * Updates enabled/disabled state of this action.
	 */
	public void updateEnableState() {
		setEnabled( PXConnectApp.getInstance().enumerateConnectedDevices().length > 0 );		
	}

}
