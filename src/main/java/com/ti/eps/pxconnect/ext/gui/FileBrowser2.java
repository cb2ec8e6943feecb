/*
 * Builds a panel that shows a file table under a "Look in" row holding a label, a combo box and a
 * tools button that opens the device explorer's contextual menu. The button's enabled state is
 * checked again when devices connect or disconnect, when the table's view changes, and when
 * refresh runs. Refresh also decides whether the combo is enabled, and it may switch the combo to
 * list every connected handheld. selectFile turns a path into a handheld and a file and runs that
 * work through CouldTakeAwhile.
 */
package com.ti.eps.pxconnect.ext.gui;

import com.ti.eps.pxconnect.app.ConnectedDevicesChangedListener;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileTable;
import com.ti.eps.pxconnect.gui.deviceExplorer.ViewType;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Public file browser showing file table and corresponding combo box.
 * The file table shows files in rows.
 */
public class FileBrowser2 extends JPanel implements ConnectedDevicesChangedListener, FileTable.FileTableListener {

	private static final long serialVersionUID = 1L;

	LookInComboBox combo = null;
	JPanel lookInPanel = null;
	JLabel lookInLabel = null;
	JButton popupButton = null;
	FileBrowser2 fb2 = null;
	FileTable fileTable = null;

	/**
	 * Constructor.
	 * 
	 * @param fileTable  A new FileTable
	 */
	public FileBrowser2( FileTable fileTable ) {

		this.fileTable = fileTable;
		this.fileTable.addListener(this);
		
		fileTable.hideColumn(2);
		
		fileTable.hideColumn(2);
		// Final copy captured by the button listener below.
		final FileTable table = fileTable;
		this.setLayout( new BorderLayout() );
		this.add( fileTable, BorderLayout.CENTER);
		// add the "Look in" ComboBox
		this.combo = new LookInComboBox( fileTable );
		this.lookInPanel = new JPanel( new GridBagLayout() );
		this.lookInLabel = new JLabel( ResourceManagement.getString( "LookInComboBoxLabel" ) );
		this.lookInLabel.setBorder( new EmptyBorder(0,20,0,10) );
		final JPopupMenu contextualMenu = fileTable.getFileBrowser().getDeviceExplorer().getContextualMenu();
		popupButton = new JButton();
		// Must come after popupButton is created, because validateButtonEnabling dereferences it.
		validateButtonEnabling();
		this.popupButton.setContentAreaFilled( false );
		ImageIcon imageIcon = UIUtilities.createImageIcon("tools16x24.png"); //$NON-NLS-1$
		popupButton.setIcon(imageIcon);
        popupButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	// Reports this table to the device explorer as the current panel before the
                	// menu is shown.
                	FileBrowser2.this.fileTable.getFileBrowser().getDeviceExplorer().panelChanged( table );                    	
                    contextualMenu.show(popupButton,
                    		(int)popupButton.getAlignmentX(), popupButton.getHeight());
            }
        });
        contextualMenu.revalidate();
		
		// Label sits in column 0 at natural size, and the combo in column 1 takes all extra width.
		// The button goes in column 2 without stretching, so fill and weight are reset because the
		// constraints object is reused.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		this.lookInPanel.add( lookInLabel,  c );
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.weightx = 1.0d;
		this.lookInPanel.add( combo,  c );
		c.fill = GridBagConstraints.NONE;
		c.gridx = 2;
		c.weightx = 0.0d;
		this.lookInPanel.add( popupButton,  c );
		

		this.add( this.lookInPanel, BorderLayout.NORTH);
		
		fileTable.addAccelerators(null);
		
		PXConnectApp.getInstance().addConnectedDevicesChangedListener(this);			
	}
	
	/**
	 * The host panel always enables the button; a device panel enables it only while at least one
	 * handheld is enumerated.
	 */
	public void validateButtonEnabling() {
		if (fileTable.isHostPanel()) {
			popupButton.setEnabled(true);
		}  else if (PXConnectApp.getInstance().enumerateConnectedDevices().length > 0) {
			popupButton.setEnabled(true);
		} else {
			popupButton.setEnabled(false);
		}
	}

	@Override
	public void connectedDevicesChanged() {
		
		// The button update is queued onto the Swing event thread rather than run on the notifying
		// thread.
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {	
				validateButtonEnabling();
			}
		} );
	}
	
	public void refresh() {
		fileTable.refresh();
		validateButtonEnabling();
		
		// With no folder node, or a non-responsive one, and zero devices, the combo is cleared and
		// disabled. On a device panel with devices present but a non-responsive connected device,
		// the combo stays enabled and lists all connected handhelds outside the files table view.
		boolean fileBrowserEnabled = true;
		if (    ( fileTable.getFolderNode() == null || fileTable.getFolderNode().getFile().getDevice().isNonResponsive() )
				&& PXConnectApp.getInstance().enumerateConnectedDevices().length < 1 ) {
			// no responsive folder node and no devices connected:
			// disable combo too
			fileBrowserEnabled = false;
			this.combo.removeAllItems();
		} else if (    (! fileTable.isHostPanel() )
				    && PXConnectApp.getInstance().enumerateConnectedDevices().length > 0
				    && PXConnectApp.getInstance().connectedDevice().isNonResponsive() ) {
			fileBrowserEnabled = true;
			if ( fileTable.getCurrentView() != ViewType.FILES_TABLE ) {
				this.combo.setAllConnectedHandheldsMode();
			}
		}

		this.combo.setEnabled( fileBrowserEnabled );
	}
	
	@Override
	public void viewChanged(ViewType newView) {
		// The table listener is registered before popupButton exists, so a view event during
		// construction finds it null.
		if (this.popupButton != null) {
			// A device panel in the message view disables the button whatever the device count.
			if (fileTable.isHostPanel() || newView != ViewType.MESSAGE) {
				validateButtonEnabling();
			} else {
				this.popupButton.setEnabled(false);
			}
		}
	}

	/**
	 * Getter for combo.
	 * 
	 * @return {@link LookInComboBox}
	 */
	public LookInComboBox getLookInComboBox() {
		return combo;
	}
	
	/**
	 * Chooses the handheld and expands the path to a specific file.
	 * @param fileStr unique identification of the file (hierarchy path)
	 */
	public void selectFile(final String fileStr) {
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				// go to the files view of the corresponding handheld
				String[] hierarchyPath = null;
				// Index 1 names the handheld's folder node and index 2 the file; a null result
				// ends the task without changing the view.
				hierarchyPath = fileTable.getHierarchyPathFromFilePath(fileStr);
				if (null == hierarchyPath) {
					// no hierarchy path for this file
					return;
				}
				
				// open the corresponding handheld
				fileTable.viewFolderNode(hierarchyPath[1]);
				// select the file
				final PXHostFile file = new PXHostFile(hierarchyPath[2]);
				fileTable.selectFile(file);
			}};
			
			// The lookup and selection are wrapped in CouldTakeAwhile and started here.
			final CouldTakeAwhile ctalTask = new CouldTakeAwhile(task);
			ctalTask.start();
	}
}
