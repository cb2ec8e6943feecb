package com.ti.eps.pxconnect.ext.gui;

import com.ti.eps.pxconnect.app.ConnectedDevicesChangedListener;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.ext.SelectHandheldController;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileNode;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileTable;
import com.ti.eps.pxconnect.gui.deviceExplorer.SelectionChangedListener;
import com.ti.eps.pxconnect.gui.deviceExplorer.ViewType;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.tree.TreeNode;

/**
 * <p>This class provides a means for looking up file hierarchy and navigating in the file table.</p>
 * <p>It is a custom JComboBox and extends javax.swing.JComboBox . Subclass to modify its behaviour.</p>
 * 
 */
public class LookInComboBox extends JComboBox<Object> implements ConnectedDevicesChangedListener {

	private static final Logger LOG = Logger.getLogger(LookInComboBox.class.getName());

	private static final long serialVersionUID = 1L;

	/*package*/ FileTable fileTable = null;

	/**
	 * Resolved once when the class loads. Items are matched against this text case-insensitively,
	 * and on device panels the fixed holder carrying it is always the last item.
	 */
	private static final String ALL_HANDHELDS_TEXT = ResourceManagement.getString("All.connected.handhelds.text");

	/**
	 * True while the folder-changed listener rebuilds the items. The action listener checks it so
	 * that events fired by removeAllItems/addItem are not taken as user navigation.
	 */
	boolean inSelectionChanged = false;

	/**
	 * True while the action listener navigates. The folder-changed callback that viewFolderNode
	 * may raise then does not rebuild the list under it.
	 */
	boolean inActionPerformed = false;

	/**
	 * This field is set to true for the instance of LookInCombobox that is in the Save To Handheld dialog
	 */
	boolean isSaveToHandheldDialog = false;

	/**
	 * Controller for LookIn area.
	 */
	SelectHandheldController selectHandheldActionController = null;

	/**
	 * Constructor
	 * @param fileTable Table that will be displaying path in host
	 */
	public LookInComboBox(FileTable fileTable) {
		init(fileTable);
	}

	/**
	 * Constructor
	 * @param ft Table that will be displaying path in host
	 * @param isSaveToHandheldDialog true if this combo box is in the Save To Handheld dialog
	 */
	public LookInComboBox(FileTable ft, boolean isSaveToHandheldDialog) {
		// Set before init, because init reads isSaveToHandheld() to choose the starting mode.
		this.isSaveToHandheldDialog = isSaveToHandheldDialog;
		this.init(ft);
	}

	/**
	 * Initializes the ComboBox
	 * @param fileTable File Table that will be displaying path in host
	 */
	public void init(FileTable fileTable) {
		//add to listener list for change of connecteddevices
		PXConnectApp.getInstance().addConnectedDevicesChangedListener(this);

		//get SelectHandheldController from the API
		selectHandheldActionController =
			PXConnectExternalAPI.getInstance().getSelectHandheldAction().getSelectHanheldController();

		//save fileTable calling this constructor as part of this instance
		this.fileTable = fileTable;

		//if Device is Host
		if (this.isHostPanel()) {
			//getting file system hierarchy
			this.setStrings(this.fileTable.getFolderNode());
		}
		//no device is connected and Dialog is NOT host panel, then LookInPanel should be disabled and message should appear
		else if (PXConnectApp.getInstance().enumerateConnectedDevices().length < 1) {
			this.addItem(ResourceManagement.getString("Filebrowser.device.nonactive.message"));
			setEnabled(false);
		}
		//in the Save-to-Handheld dialog use All handhelds mode
		else if (isSaveToHandheld()){
			// All handhelds mode
			setAllConnectedHandheldsMode(true);
		}
		else {
			//going into All handhelds mode
			setAllConnectedHandheldsMode();
		}

		/** When a new connection has been made and the FileTable creates a
		 * new fileBrowser or when a new device is selected from All handhelds mode in the LookInCombobox,
		 * the current path and folder structure in the combobox has to be updated.
		 **/
		this.fileTable.addViewedFolderChangedListener(new SelectionChangedListener() {
			// Set the currently viewed folder in the combobox
			public void selectionChanged(TreeNode newNode) {
				// Returns if either listener is already running, since each rebuilds the items and
				// would set off the other. Device panels also skip unless the app allows the view
				// to change on connect.
				if (inSelectionChanged || inActionPerformed
						|| (!LookInComboBox.this.isHostPanel()
								&& !PXConnectApp.getInstance().canChangeViewOnConnect())) {
					return;
				}
				inSelectionChanged = true;

				//if the device is not-responsive, we have to change look in panel (All handhelds mode)
				FileNode fn = (FileNode) newNode;
				if (fn.getFile().getDevice().isNonResponsive()) {
					// With a null node, the list becomes the single All handhelds item if devices
					// are connected, otherwise the inactive message.
					setStrings(null);
					//no device is connected and Dialog is NOT host panel, then LookInPanel should be disabled and message should appear
					if (PXConnectApp.getInstance().enumerateConnectedDevices().length < 1) {
						setEnabled(false);
					}
				}
				else {
					setStrings((FileNode) newNode);
					setEnabled(true);
				}
				inSelectionChanged = false;
			}
		});

		// Listen for when the user changes the current folder
		this.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Ignores events raised by the list being rebuilt programmatically.
				if (LookInComboBox.this.inSelectionChanged || LookInComboBox.this.inActionPerformed) {
					return;
				}

				//navigate unless the connected device is unavailable or All Handhelds mode was selected
				if ((getSelectedItem() == null)
						|| (LookInComboBox.this.isHostPanel()
								|| (PXConnectApp.getInstance().connectedDevice() != null
										&& !PXConnectApp.getInstance().connectedDevice().isNonResponsive()
										&& (!(((getSelectedItem().toString()).equalsIgnoreCase(ALL_HANDHELDS_TEXT)
												&& ((StringHolder) getSelectedItem()).isFixedString())))))) {
					// Navigation runs when nothing is selected, on the host panel, or when the
					// connected device is responsive and the selection is not the fixed All
					// handhelds item.
					inActionPerformed = true;
					// get the array starting from selectedIndex to 0-th
					// and make a string of it
					String path = "";
					int selectedIndex = LookInComboBox.this.getSelectedIndex();

					// for MAC part
					if (PlatformManagement.isMac() && (selectedIndex < 0)) {
						// A selection of -1 is forced to the first item, the deepest folder. The
						// inActionPerformed flag is already set, so the event this fires is
						// ignored.
						LookInComboBox.this.setSelectedIndex(0);
						selectedIndex = LookInComboBox.this.getSelectedIndex();
					}

					// The path runs from the last item, the root, down to the selected item. For
					// items math, docs, root with docs selected (index 1): i=2 gives "root", i=1
					// gives "root/docs".
					int maxIndex = LookInComboBox.this.getItemCount() - 1;
					for (int i = maxIndex; i >= selectedIndex && i >= 0; i--) {
						if (i != maxIndex) {
							path += "/";
						}

						LOG.info("adding item " + i + " to path and maxIndex is " + maxIndex);

						//guard against the index going past the array size
						if (i > maxIndex) {
							LOG.severe("!!!!Index greater than maxIndex!!!! -- i is "+  i + " and maxIndex is " + maxIndex);
						}
						else {
							// Goes through the getItemAt override, so the item for the connected
							// device contributes the localized documents folder name, not the
							// device text.
							path += (LookInComboBox.this.getItemAt(i)).toString();
						}
					}

					if (!LookInComboBox.this.isHostPanel() &&
							(path.startsWith(ALL_HANDHELDS_TEXT))) {
						// Drops the prefix and the "/" after it, so "All handhelds/root/docs"
						// becomes "root/docs".
						path = path.substring(ALL_HANDHELDS_TEXT.length() + 1);
						LOG.log(Level.FINER, "Path: " + path);
					}
					//view the path
					LookInComboBox.this.fileTable.viewFolderNode(path);
					// Read after viewFolderNode, because navigation may have changed the connected
					// device.
					PXDevice curr = PXConnectApp.getInstance().connectedDevice();

					//device count is 0 and Dialog is NOT host panel, then LookInPanel should show the message
					if (!LookInComboBox.this.isHostPanel()
							&& PXConnectApp.getInstance().enumerateConnectedDevices().length < 1) {
						setStrings(null);
					}
					//if devices are connected and the currDevice is 'DummyNonResponsiveDevice', then LookIn panel should switch to All Handhelds mode
					else if (PXDevice.getDummyNonResponsiveDevice().equals(curr)
							&& !LookInComboBox.this.isHostPanel()
							&& PXConnectApp.getInstance().enumerateConnectedDevices().length > 0) {
						setAllConnectedHandheldsMode();
					}
					else {
						setStrings(LookInComboBox.this.fileTable.getViewedFolderNode());
					}

					//if 'All handhelds' mode, change the FileTable view
					if ((!LookInComboBox.this.fileTable.getFileBrowser().getDevice().getTypeName().equalsIgnoreCase("Host"))
							&& PXConnectExternalAPI.getInstance().wasInitialized()) {
						if (PXConnectApp.getInstance().enumerateConnectedDevices().length < 1) {
							LookInComboBox.this.fileTable.setView(ViewType.MESSAGE);
						}
						else if ((LookInComboBox.this.getSelectedItem().toString()).equalsIgnoreCase(ALL_HANDHELDS_TEXT)
								&& ((StringHolder) LookInComboBox.this.getSelectedItem()).isFixedString()) {
							LookInComboBox.this.fileTable.setView(ViewType.DEVICES_TABLE);
							//need to enable the combobox when All Handhelds mode is selected
							setEnabled(true);
						}
						else {
							LookInComboBox.this.fileTable.setView(ViewType.FILES_TABLE);
						}
					}
					else {
						// setStrings rebuilt the list, so the first item, the viewed folder, is
						// reselected.
						LookInComboBox.this.setSelectedIndex(0);
					}
					inActionPerformed = false;
				}
				else {
					//connected device is unavailable or All Handhelds mode was selected: switch to All Handhelds mode
					selectHandheldActionController.connectADevice(PXDevice.getDummyNonResponsiveDevice());
					setAllConnectedHandheldsMode();
					//call silentconnection process for silently connecting the connected handheld to the FileTable
					if (!PXConnectApp.getInstance().isSaveToHandheldOpen()){
						LookInComboBox.this.fileTable.silentConnectionProcess();
					}
				}
			}
		});
	}

	/**
	 * This method is used to distinguish the look in panel in the instance the File Browser was opened from a save-to-handheld
	 * action from the look in panel in a normal host/device browsing situation.
	 * @param isSaveToHandheldDialog
	 Set to true if the File Browser was opened from a save-to-handheld action.
	 */
	public void setIsSaveToHandheld(boolean isSaveToHandheldDialog){
		this.isSaveToHandheldDialog = isSaveToHandheldDialog;
	}

	/**
	 * Method returns whether or not the File Browser was opened as a save-to-handheld action.
	 * @return true if opened from a save-to-handheld action
	 */
	public boolean isSaveToHandheld() {
		return this.isSaveToHandheldDialog;
	}

	/**
	 * Method returns whether or not the File Browser Instance is Host Panel or Device Panel.
	 * @return true for the host panel
	 */
	private boolean isHostPanel() {
		// Both conditions are needed. Until the external API is initialized, even a Host browser
		// is treated as a device panel.
		return (fileTable.getFileBrowser().getDevice().getTypeName().equalsIgnoreCase("Host")
				&& PXConnectExternalAPI.getInstance().wasInitialized());
	}

	/**
	 * Method override that disables the combo box when it has no items.
	 * @see JComboBox#setSelectedIndex(int)
	 */
	public void setSelectedIndex(int anIndex) {
		// With no items, any index other than -1 would make JComboBox throw, so the box is
		// disabled and the call is dropped.
		if (getItemCount() == 0) {
			setEnabled(false);
			return;
		}
		else {
			setEnabled(true);
		}
		LOG.info("setting selectedIndex to " + anIndex);
		super.setSelectedIndex(anIndex);
	}

	/**
	 * The Look In combo box set to All handhelds mode.
	 */
	public void setAllConnectedHandheldsMode() {
		//remove all items from the combo box
		if (this.getItemCount() > 0) {
			// Leaves only the fixed All handhelds item in the list.
			this.removeAllItems();
		}

		//add the default item as Fixed String
		if ((getSelectedItem() == null)
				|| (! ((getSelectedItem().toString()).equalsIgnoreCase(ALL_HANDHELDS_TEXT))
						&& ((StringHolder) getSelectedItem()).isFixedString())) {
			addItem(new StringHolder(ALL_HANDHELDS_TEXT, true));
		}

		//set the mode on fileTable for displaying the Devices Table
		fileTable.setView(ViewType.DEVICES_TABLE);
		//set the combo box to enabled
		setEnabled(true);
	}

	/**
	 * The Look In combo box set to All handhelds mode.
	 * @param isSaveToHandheld Sets to All Handhelds mode only if this an instance of a Look In combo box is from a
	 * Save 2 Handheld action.
	 */
	public void setAllConnectedHandheldsMode(boolean isSaveToHandheld) {
		// Gated on the instance flag from the constructor or setIsSaveToHandheld, not on the
		// argument.
		if (this.isSaveToHandheld()) {
			//remove all items from the combo box
			if (this.getItemCount() > 0) {
				this.removeAllItems();
			}

			//add the default item as Fixed String
			if ((getSelectedItem() == null)
					|| (! ((getSelectedItem().toString()).equalsIgnoreCase(ALL_HANDHELDS_TEXT))
							&& ((StringHolder) getSelectedItem()).isFixedString())) {
				addItem(new StringHolder(ALL_HANDHELDS_TEXT, true));
			}

			//set the mode on fileTable for displaying the Devices Table
			fileTable.setView(ViewType.DEVICES_TABLE);
			//set the combo box to enabled
			setEnabled(true);
		}
	}

	/**
	 * Accepts a FileNode and sets the values of each directory in the path to the combobox of FileBrowser
	 * @param node  File Node in the host
	 */
	private void setStrings(FileNode node) {
		//remove all items from the combo box
		if (this.getItemCount() > 0) {
			this.removeAllItems();
		}

		/* For Host part always go by the folder structure */
		if (this.isHostPanel() || node != null) {
			// Items are added in reverse, so index 0 is the deepest folder. For "root/docs/math"
			// the order is math, docs, root. The second StringHolder argument is 1 on the host
			// panel and 0 on device panels.
			String folderNames[] = node.getHierarchy().split("/");
			for (int i = folderNames.length - 1; i >= 0; i = i - 1) {
				addItem(new StringHolder(folderNames[i], (this.isHostPanel() ? 1 : 0)));
			}

			if (!this.isHostPanel()) {
				// On device panels the fixed All handhelds item always ends the list, and the
				// action listener strips it from built paths.
				addItem(new StringHolder(ALL_HANDHELDS_TEXT, true));
			}
		}
		else {
			if (PXConnectApp.getInstance().enumerateConnectedDevices().length > 0) {
				addItem(new StringHolder(ALL_HANDHELDS_TEXT, true));
			}
			else {
				addItem(new StringHolder(ResourceManagement.getString("Filebrowser.device.nonactive.message"), -1, false));
			}
		}
	}

	/**
	 *	@see ConnectedDevicesChangedListener#connectedDevicesChanged()
	 */
	public void connectedDevicesChanged() {
		//connect only if this is NOT host panel
		if (!this.isHostPanel()) {
			// This is a browser box while the Save To Handheld dialog is open. It resets only when
			// both previous-handheld records hold the same device.
			if (!isSaveToHandheldDialog && PXConnectApp.getInstance().isSaveToHandheldOpen()) {
				if (PXConnectApp.getInstance().getPreviousConnectedHandheld()
						.equals(PXConnectApp.getInstance().getPreviousConnectedHandheldSTHH())) {
					this.setStrings(null);

					if (PXConnectApp.getInstance().enumerateConnectedDevices().length < 1) {
						setEnabled(false);
					}
				}
			}
			else {
				//no device is connected
				if (PXConnectApp.getInstance().enumerateConnectedDevices().length < 1) {
					//no matter from which mode remove the strings and disable the combo box
					this.setStrings(null);
					setEnabled(false);
				}
				else if ((((this.fileTable.getCurrentView()) == ViewType.MESSAGE)
						|| (this.fileTable.getCurrentView() == ViewType.DEVICES_TABLE))
						&& (PXConnectApp.getInstance().enumerateConnectedDevices().length > 0)) {
					// go to All handhelds mode
					setAllConnectedHandheldsMode();
				}
				//the files table is shown but the connected device has gone non-responsive
				else if ((this.fileTable.getCurrentView() == ViewType.FILES_TABLE)
						&& (PXConnectApp.getInstance().enumerateConnectedDevices().length > 0)
						&& (PXConnectApp.getInstance().connectedDevice().isNonResponsive())) {
					//go to All Handhelds mode
					setAllConnectedHandheldsMode();
				}
			}
		}
	}

	/**
	 * @see javax.swing.JComboBox#getItemAt(int)
	 */
	public Object getItemAt(int index) {
		// On device panels, an item equal to the connected device's text "<type> <last 4 chars of
		// electronic ID> (<build>)" is returned as the localized documents folder name. An ID
		// ending "7890" gives "<type> 7890 (<build>)". The ID must have at least four characters.
		Object obj = super.getItemAt(index);

		if (!isHostPanel() && obj instanceof StringHolder) {
			PXDevice connDevice = PXConnectApp.getInstance().connectedDevice();

			//in a connected device (not displaying garbage)
			if (null != connDevice && !connDevice.equals(PXDevice.getDummyNonResponsiveDevice())) {
				//create the displayed text for the connected device
				String connDeviceDisplayText = connDevice.getHandheldType()
						+ " " + connDevice.getElectronicID().substring(connDevice.getElectronicID().length() - 4,
								connDevice.getElectronicID().length())
								+ " (" + connDevice.getDeviceInfo().getOsVersion().getBuild() + ")";
				//if the current item is one to be localized
				if (obj.toString().equalsIgnoreCase(connDeviceDisplayText)) {
					// A String is returned in place of the StringHolder for that item.
					obj = ResourceManagement.getRes().getString("NameOfDocumentsFolder");
				}
			}
		}

		return obj;
	}

	/**
	 * Always false.
	 */
	public boolean canGoToParentFolder() {
		return false;
	}
}
