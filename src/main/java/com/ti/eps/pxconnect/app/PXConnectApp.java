/*
 * Acts as the single application-wide hub between the GUI and the device communication proxy. A
 * comm proxy installed through setCommProxy reports node connections and disconnections to
 * nodeConnected and nodeDisconnected, which keep a map from node IDs to PXDevice objects and then
 * fire connected-device listeners on the Swing event thread. The GUI picks one of those devices
 * with connect, and the file, OS install, screen capture and device info operations then act on
 * that selected device, reporting errors through the IProgressListener passed in rather than by
 * throwing. A node-not-responsive failure marks the selected device non-responsive, after which
 * info and capture calls fail fast and updateStatus can raise non-responsive events. Listeners are
 * kept in two EventListenerLists keyed by listener class, plus a plain list for content listeners.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.navnet.Rectangle;
import com.ti.eps.pxconnect.ext.ICaptureSelectedHandheldListener;
import com.ti.eps.pxconnect.ext.IProductConfig;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeConnectionListener;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.IProgressListener;
import com.ti.et.education.commproxy.IUnsupportedNodeID;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.navnetcommproxy.MockNavNetCommProxy;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * The PXConnectApp class is the main application interface for all classes
 * in the application to communicate with classes handling device communication 
 * or any other device abstraction. @see IPXConnectApp. This class
 * is a singleton.
 */
public final class PXConnectApp
implements IPXConnectApp, INodeConnectionListener
{
	public static final Logger LOG = Logger.getLogger(PXConnectApp.class.getName());
	
	/**
	 * The device the GUI has selected with connect, read under the lock on this in most accessors.
	 * It stays set after its node disconnects and is only replaced by another connect call.
	 */
	private PXDevice mConnectedDevice = null;
	private static IPXConnectApp sApp = null;
	
	/**
	 * Static, so every access goes through the one shared proxy; setCommProxy moves this object's
	 * connection listener from the old proxy to the new one.
	 */
	private static ICommProxy navNetCommProxy = null;
	private IUserInfoAndPrompt mUserInfoAndPrompt = null;
	
	/**
	 * Holds the update-status, non-responsive, connected-devices, selected-device, capture and
	 * content-changed listeners, each retrieved by its class.
	 */
	private final EventListenerList listenerList = new EventListenerList();
	/**
	 * Read by canChangeViewOnConnect; set either directly or by the two-argument connect, and true
	 * until changed.
	 */
	private boolean changePerspectiveOnConnectFromDnD = true;
	/**
	 * Replaced by isSameDeviceTypeConnected on each call so callers can read the error it left via
	 * getCurrentOperationStatus; null before the first call.
	 */
	private IProgressListener mCurrentOpStatus = null;
	/**
	 * Electronic IDs of devices already checked for updates; created lazily on the first record,
	 * so null means none checked.
	 */
	private List<String> connectedDevicesChecked;
	/**
	 * Node ID to device map maintained by the node connection callbacks under the lock on this;
	 * enumerateConnectedDevices returns its values.
	 */
	private final Map<INodeID, PXDevice> addressToPXDevice = new HashMap<INodeID, PXDevice>();
	private boolean isSaveToHandheldOpen=false;
	
	private PXDevice previousDevice = null;
	private PXDevice previousDeviceSTHH = null;
	
	/**
	 * When true, dirListing uses listFiles instead of listAllFiles.
	 */
	private boolean nspireSupportedOnly = false;
	/**
	 * Kept apart from listenerList so filter listeners are only reached by fireFilterByUpdated.
	 */
	private final EventListenerList filterByListenerList = new EventListenerList();
	
	 /**
	  * Separate from the ContentChangedListener entries in listenerList; only
	  * notifyPXConnectContentChanged reaches these.
	  */
	 List<IPXConnectContentListener> contentListeners = new ArrayList<IPXConnectContentListener>();
	
	 public void addIPXConnectContentListener(IPXConnectContentListener listener){
		 contentListeners.add(listener);
	 }
	 
	 public void notifyPXConnectContentChanged() {
		 for (IPXConnectContentListener listener : contentListeners) {
			 listener.iPXConnectContentChanged();
		 }
	 }
	
	public IProgressListener getCurrentOperationStatus(){
		return this.mCurrentOpStatus;
	}
	
	private PXConnectApp() {
		// Singleton
	}
	
	/***
	 * Return singleton
	 * @return IPXConnectApp The singleton
	 */
	public static IPXConnectApp getInstance() {
		// Creation happens under the class lock so concurrent first calls build a single instance.
		synchronized (PXConnectApp.class) {
		    if (null == sApp) {
				sApp = new PXConnectApp();
		    }
		}
		return sApp;
	}
	
	@Override public void setCommProxy(ICommProxy commProxy) {
		// Detach from the previous proxy first so its node events stop reaching this object before
		// the new proxy is registered.
		if (PXConnectApp.navNetCommProxy != null) {
			PXConnectApp.navNetCommProxy.removeNodeConnectionListener(this);
		}
		PXConnectApp.navNetCommProxy = commProxy;
		navNetCommProxy.addNodeConnectionListener(this);
		// Listeners refresh against the new proxy on the calling thread, not through invokeLater.
		fireConnectedDevicesChanged();
	}
	
	@Override public ICommProxy getCommProxy() {
		return PXConnectApp.navNetCommProxy;
	}
	
	@Override public void setUserInfoAndPrompt(IUserInfoAndPrompt userInfoPrompt) {
		this.mUserInfoAndPrompt = userInfoPrompt;
	}
	
	@Override public IUserInfoAndPrompt getUserInfoAndPrompt() {
		return mUserInfoAndPrompt;
	}
	
	@Override public void connect(PXDevice device) {
		synchronized (this) {
			mConnectedDevice = device;
			// A non-responsive device or one with no info leaves the previously set document
			// extensions in place.
			if(!mConnectedDevice.isNonResponsive()  && null != mConnectedDevice.getDeviceInfo()){
				SupportedFileTypes.setDocExt(mConnectedDevice.getDeviceInfo().getValidFileExtensions());
			}
			// Listeners run while the lock on this is still held.
			fireAppSelectedDeviceChanged();
		}
	}
	
	@Override public void connect(PXDevice device, boolean changePerspectiveOnConnectFromDnD) {
		synchronized (this ) {
			// The flag is stored before connect so selected-device listeners already see it
			// through canChangeViewOnConnect.
			this.changePerspectiveOnConnectFromDnD = changePerspectiveOnConnectFromDnD;
			connect(device);
		}
	}
	
	@Override public void setChangeViewOnConnect(boolean changeView) {
		this.changePerspectiveOnConnectFromDnD = changeView;
	}
	
	@Override public boolean canChangeViewOnConnect() {
		return changePerspectiveOnConnectFromDnD;
	}
	
	@Override public IPXDevice hostAsDevice() {
		return PXHost.getInstance();
	}
	
	@Override public PXDevice connectedDevice() {
		synchronized (this ) {
			return mConnectedDevice;
		}
	}
	
	@Override public void copyFile(IPXFile src, IPXFile dest, IProgressListener progressListener) {
		try {
			// Content listeners are told only after a successful copy; on failure the error text
			// goes to the progress listener instead.
			dest.copyFrom(src, progressListener);
			notifyContentChanged();
		} catch (DeviceException e) {
			progressListener.setError(e.getMessage());
		} finally {
			// Runs on success and failure alike so the caller's progress display always ends.
			progressListener.setOpInProgress(false);
		}
	}
	
	@Override public void copyFileWithNewName(IPXFile src, String targetName, IPXFile dest, IProgressListener progressListener) {
		try {
			// Unlike copyFile, no content-changed notification is fired here.
			dest.copyFromWithNewName(src, targetName, progressListener);
		} catch (DeviceException e) {
			progressListener.setError(e.getMessage());
		} finally {
			progressListener.setOpInProgress(false);
		}
	}
	
	@Override public IPXFile[] dirListing(IPXFile src, IProgressListener progressListener) {
		// Starts empty so an exception or a null listing still returns a zero-length array, never
		// null.
		IPXFile[] ret = new IPXFile[0];
		
		try {
			if (this.isNspireSupportedOnly()) {
				ret = src.listFiles();
			} else {
				ret = src.listAllFiles();
			}
		} catch (DeviceException e) {
			progressListener.setError(e.getMessage());
		}
		if ( null == ret ) {
			ret = new IPXFile[0];
		}
		return ret;
	}
	
	@Override
	public void renameFile(IPXFile file, String newName, IProgressListener progressListener) {
		try {
			// The path is read before rename so listeners get the pre-rename location together
			// with the new name.
			String oldFullPath = file.getFullPath();
			file.rename(newName);
            notifyContentChanged(oldFullPath, newName);
		} catch (DeviceException e) {
			progressListener.setError(e.getMessage());
		}
	}
	
	@Override public IPXFile mkUniqueChildDir(IPXFile src, String nameIn, IProgressListener progressListener) {
		IPXFile ret = null;
		try {
			ret = src.mkUniqueChildDir(nameIn);
			notifyContentChanged();
		} catch (DeviceException e) {
			String errorMsg = e.getMessage();
			// The subfolder-rule message key is swapped for the hierarchy-rule key before reaching
			// the caller; any other key passes through unchanged.
			if ("Error.DeviceVersionSubfoldersRule".equals(errorMsg)) {
				errorMsg = "Error.DeviceVersionHirarchyRule";
			}
			progressListener.setError(errorMsg);
		}
		// Null when creation failed; the reason is left on the progress listener.
		return ret;
	}
	
	@Override public IPXFile mkUniqueLessonBundle(IPXFile src, String nameIn, IProgressListener progressListener) {
		IPXFile ret = null;
		try {
			ret = src.mkUniqueLessonBundle(nameIn);
			notifyContentChanged();
		} catch (DeviceException e) {
			progressListener.setError(e.getMessage());
		}
		
		return ret;	
	}
	
	@Override
	public PXDevice[] enumerateConnectedDevices() {
		PXDevice[] ret = null;
		synchronized (this) {
			// The values are copied under the lock, so callers get an array snapshot, zero-length
			// when nothing is connected, that later connects or disconnects cannot alter.
			Collection<PXDevice> coll = addressToPXDevice.values();
			ret = coll.toArray( new PXDevice[coll.size()] );
		}
		return ret;
	}

	@Override public void installOS(String filePath, IProgressListener progressStatus){
		synchronized (this) {
			// Requires a selected device; delegates to the node-specific overload with its node
			// ID.
			installOS(mConnectedDevice.getINodeID(), filePath, progressStatus);
		}
	}
	
	@Override
	public void installOS(INodeID iNodeID, String filePath, IProgressListener progressStatus){
		synchronized (this) {
			try {
				getCommProxy().installOS(iNodeID, filePath, progressStatus);
			} catch (NodeNotResponsiveException e) {
				progressStatus.setError(e.getMessage());
				connectedDevice().setNonResponsive();
			} catch (NodeCommException e) {
				progressStatus.setError(e.getMessage());
			} finally {
				progressStatus.setOpInProgress(false);
			}
		}
	}
	
	@Override public BufferedImage getScreenCaptureImage(IProgressListener progressListener) {
		synchronized (this) {
			// Fails fast once the device is flagged, without touching the proxy.
			if (connectedDevice().isNonResponsive()) {
				progressListener.setError("Error.DeviceNotResponse");
				return null;
			}
			
			BufferedImage bimage = null;
			final ICommProxy cp;
			try {
				cp = this.getCommProxy();
				// Replaced in the non-mock branch; with the mock proxy this instance is what
				// setDummyDevice fills in.
				DeviceInfo devInfo = new DeviceInfo(null);
				
				// The mock proxy provides no device information, so use dummy values.
				if (cp instanceof MockNavNetCommProxy) {
					devInfo = setDummyDevice(devInfo);
				} else {
					ProgressStatus progress = new ProgressStatus();
					devInfo = this.getDeviceInfo(progress);
				}
				// A zero width, height or depth means no usable screen description, so no image is
				// built.
				if (devInfo.getImageBitsPerPixel() == 0 || devInfo.getImageHeight() == 0 || devInfo.getImageWidth() == 0 ) {
					progressListener.setError("Error.ScreenCaptureFailure");
					return null;
				}
				String deviceType = devInfo.getDeviceType();
				
				// These device types get an 8-bit grayscale image fed from packed 4-bit data;
				// every other type gets a 16-bit 565 RGB image.
				if ( "NonCas".equals(deviceType) || "Cas".equals(deviceType) || "NspireLabCradle".equals(deviceType) || "Unknown".equals( deviceType) ){
					bimage = new BufferedImage(devInfo.getImageWidth(), devInfo.getImageHeight(), BufferedImage.TYPE_BYTE_GRAY);
					final byte[] targetPixels = ((DataBufferByte) bimage.getRaster().getDataBuffer()).getData();
					// Half the grayscale buffer size is requested since two pixels share one
					// source byte; a 320 by 240 screen gives 76800 / 2 = 38400 bytes.
					int imageDataSize = (targetPixels.length)/2;
					
					// With no stored info on the selected device, an empty Rectangle is passed as
					// the screen area.
					Rectangle screen = mConnectedDevice.getDeviceInfo() == null? new Rectangle(): mConnectedDevice.getDeviceInfo().getScreen();
					byte[] displayByte = getCommProxy().getDeviceDisplayDataArray(mConnectedDevice.getINodeID(), imageDataSize, progressListener, screen);
					try {
		                // Each source byte holds two 4-bit pixels
		                for (int k = 0; k < displayByte.length; k++) {
		                    // The high nibble stays in place and the low nibble is shifted up by
		                    // multiplying by 16, so each 4-bit level becomes a gray of 0 to 240 in
		                    // steps of 16; byte 0x3A gives pixels 0x30 (48) and 0xA0 (160).
		                    targetPixels[2 * k] = (byte) (displayByte[k] & 0xf0);
		                    targetPixels[2 * k + 1] = (byte) ((displayByte[k] & 0xf) * 16);
		                }
					}catch (Exception e) {
						// An exception while unpacking is logged and the image is still returned
						// with whatever pixels were written.
						LOG.log( Level.SEVERE, e.getMessage(), e );
					}
				}else{
					bimage = new BufferedImage(devInfo.getImageWidth(), devInfo.getImageHeight(), BufferedImage.TYPE_USHORT_565_RGB);
					final DataBuffer targetDataBuffer = bimage.getRaster().getDataBuffer();
					
					// For example, 320 by 240 pixels requests 153600 bytes.
					int imageSize = devInfo.getImageWidth() * devInfo.getImageHeight() * 2; // 2 bytes per pixel
					Rectangle screen = mConnectedDevice.getDeviceInfo() == null? new Rectangle(): mConnectedDevice.getDeviceInfo().getScreen();
					byte[] displayByte = getCommProxy().getDeviceDisplayDataArray(mConnectedDevice.getINodeID(), imageSize, progressListener, screen);

					for(int k = 0 ; k < displayByte.length ; k += 2){

						// Bytes arrive low byte first: 0x1F then 0xF8 combine to 0xF81F, stored as
						// element k/2 of the 565 buffer.
						int val =  (displayByte[k] & 0xFF);
						val |=  ((displayByte[k+1] & 0xFF) << 8);
						targetDataBuffer.setElem(k/2 , val);
					}
				}
				
			} catch (NodeNotResponsiveException e) {
				// A failed read returns null after recording the message; only the not-responsive
				// case also flags the selected device.
				progressListener.setError(e.getMessage());
				connectedDevice().setNonResponsive();
				bimage = null;
			} catch (NodeCommException e) {
				progressListener.setError(e.getMessage());
				bimage = null;
			}

			return bimage;
		}
	}
	
	@Override public DeviceInfo getDeviceInfo(IProgressListener progress) {
		synchronized (this ) {
			// Avoid re-reading data already synchronized once
			
			DeviceInfo devInfo = null;
			// Callers must handle null: a flagged device yields null plus the error key on the
			// listener.
			if (connectedDevice().isNonResponsive()) {
				progress.setError("Error.DeviceNotResponse");
			} else {
				devInfo = new DeviceInfo(getCommProxy().getNodeInfoCached(mConnectedDevice.getINodeID()));
			}
		return devInfo;
		}
	}
	
	@Override public void checkDeviceStillResponsive() {
		// Once flagged, the device is never probed again; nothing in this class clears the flag.
		if (connectedDevice().isNonResponsive()) {
			return;
		}
		if (!getCommProxy().isDeviceStillResponsive(mConnectedDevice.getINodeID())) {
			connectedDevice().setNonResponsive();
		}
	}
	
	private void updateHandheldStatus(){
	    
	    // Notifies UpdateStatusListeners only; unlike updateStatus it never raises the
	    // non-responsive event.
	    UpdateStatusListener[] listeners = listenerList.getListeners(UpdateStatusListener.class);
        for (int i = 0; i < listeners.length; i++) {
            UpdateStatusListener instance = listeners[i];
            instance.updateStatus();
        }
	    
	}
	
	@Override
	public void updateStatus() {
	    

        UpdateStatusListener[] listeners = listenerList.getListeners(UpdateStatusListener.class);
        for (int i = 0; i < listeners.length; i++) {
            UpdateStatusListener instance = listeners[i];
            instance.updateStatus();
        }
        // Non-responsive listeners are fired only while the selected device is flagged and at
        // least one device remains in the map.
        if (connectedDevice() != null && connectedDevice().isNonResponsive() && enumerateConnectedDevices().length> 0) {
            fireDeviceNonResponsive();
        }
    }
	
	@Override
	public void addUpdateStatusListener(UpdateStatusListener listener) {
        listenerList.add(UpdateStatusListener.class, listener);
    }
	
	@Override
	public void addDeviceNonResponsiveListener(DeviceNonResponsiveListener listener) {
        listenerList.add(DeviceNonResponsiveListener.class, listener);
    }
	
	/**
	 * Set while fireDeviceNonResponsive is delivering, so a listener that calls updateStatus again
	 * does not start a nested round.
	 */
	boolean fireDeviceNonResponsiveInProgress = false;
	private void fireDeviceNonResponsive() {
	    if(fireDeviceNonResponsiveInProgress)
	        return;
        fireDeviceNonResponsiveInProgress = true;
        
        DeviceNonResponsiveListener[] listeners = listenerList.getListeners(DeviceNonResponsiveListener.class);
        for (int i = 0; i < listeners.length; i++) {
            DeviceNonResponsiveListener instance = listeners[i];
            instance.deviceNonResponsive();
        }
        
        fireDeviceNonResponsiveInProgress = false;
    }
	
	@Override
	public void shutDown() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// The proxy is looked up when the task runs, on the thread started by
				// CouldTakeAwhile, so the caller does not wait for shutdown.
				ICommProxy cp = PXConnectApp.getInstance().getCommProxy();
				cp.shutdown();
			}
		};
		new CouldTakeAwhile(r).start();
	}

	@Override
	public boolean isSameDeviceTypeConnected() {
		boolean devTypeMatches = true;
		// A fresh status per call, kept in the field so the caller can read why the check failed.
		mCurrentOpStatus = new ProgressStatus();
		DeviceInfo devInfo = getDeviceInfo(mCurrentOpStatus);
		if(mCurrentOpStatus.errorOccured()){
			//could not retrieve device information
			devTypeMatches = false;
		}else if(devInfo.getDeviceCode() != connectedDevice().getDeviceInfo().getDeviceCode()){
			devTypeMatches = false;
			mCurrentOpStatus.setError("SendFile.UnsupportedFilesSkipped.Message");
		}
		return devTypeMatches;
	}

	@Override
	public void deviceUpdateChecked(PXDevice device) {
		if(null == connectedDevicesChecked){
			connectedDevicesChecked = new LinkedList<String>();
		}
		// Duplicates are skipped, so each electronic ID appears at most once; because the key is
		// the electronic ID, a device that reconnects under a new PXDevice still counts as
		// checked.
		if(!isDeviceUpdateChecked(device)){
			connectedDevicesChecked.add(device.getElectronicID());
		}
	}

	@Override
	public boolean isDeviceUpdateChecked(PXDevice device) {
		boolean isChecked = false;
		if(null != connectedDevicesChecked){
			isChecked = connectedDevicesChecked.contains(device.getElectronicID());
		}
		return isChecked;
	}

	// INodeConnectionListener
    public DeviceInfo getDevInfo( INodeID iNodeID)
	{
		// Builds a new DeviceInfo from the proxy's cached node info on each call.
		return new DeviceInfo( getCommProxy().getNodeInfoCached( iNodeID ) );
	}	

    @Override
    public void nodeConnected(INodeID nodeID){
        synchronized( PXConnectApp.this )
		{
		// A repeated connect for an already mapped node keeps the existing PXDevice and only logs.
		if( addressToPXDevice.containsKey( nodeID ) )
		{
			LOG.log( Level.WARNING,  "deviceConnectionEvent \"CONNECT\" provided INodeID: "
					+ nodeID + " and already mapped" );
		}
		else
		{
			PXDevice device = new PXDevice( nodeID );
			device.setDeviceInfo( getDevInfo( nodeID ) );
			addressToPXDevice.put( nodeID, device );
		}
		}
		// notify listeners on the EDT
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				fireConnectedDevicesChanged();
			}
		} );
		
    }
       
    @Override
    public void nodeDisconnected(INodeID iid) {
        synchronized( PXConnectApp.this )
		{
        if( addressToPXDevice.containsKey( iid ) )
		{
			PXDevice disconnectedDevice = addressToPXDevice.remove( iid );
			if( disconnectedDevice != null )
			{
				// Reference comparison: only the selected device instance is flagged, and it stays
				// selected, so info and capture calls on it fail fast.
				if( connectedDevice() == disconnectedDevice )
				{
					// This will transform this object into a zombie, which
					// can only return sensible values as name
					disconnectedDevice.setNonResponsive();
				}
			}
		}
		else
		{
			LOG.log( Level.WARNING,  "deviceConnectionEvent \"DISCONNECT\" provided INodeID: "
					+ iid + " and NOT already mapped" );
	
		}
		
		// the node map is updated first, then the event is fired on the EDT
			SwingUtilities.invokeLater( new Runnable()
			{
				@Override
				public void run()
				{
					fireConnectedDevicesChanged();
				}
			} );
		}
    }
   
    @Override
    public void unsupportedNodeConnected(IUnsupportedNodeID iid) {
    	// unsupported nodes are ignored
    }
   
    @Override
    public void unsupportedNodeDisconnected(IUnsupportedNodeID iid) {
    	// unsupported nodes are ignored
    }
	
	@Override public void addConnectedDevicesChangedListener(ConnectedDevicesChangedListener l) {
		this.listenerList.add(ConnectedDevicesChangedListener.class, l);
	}
	
	@Override
	public void removeConnectedDevicesChangedListener(ConnectedDevicesChangedListener l) {
		this.listenerList.remove(ConnectedDevicesChangedListener.class, l);
	}
	
	@Override
	public void addAppSelectedDeviceChangedListener(AppSelectedDeviceChangedListener l) {
		this.listenerList.add(AppSelectedDeviceChangedListener.class, l);
	}

	/**
	 * Called from connect while the lock on this is held.
	 */
	private void fireAppSelectedDeviceChanged() {

		AppSelectedDeviceChangedListener[] listeners = listenerList.getListeners(AppSelectedDeviceChangedListener.class);
		for (int i = 0; i < listeners.length; i++) {
			AppSelectedDeviceChangedListener instance = listeners[i];
			instance.appSelectedDeviceChanged();
		}
	}
	
	/**
	 * push events to ICaptureSelectedHandheldListener
	 */
	public void fireICaptureSelectedHandheldEvent(){
        ICaptureSelectedHandheldListener[] listeners = listenerList.getListeners(ICaptureSelectedHandheldListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ICaptureSelectedHandheldListener instance = listeners[i];
            instance.captureSelectedHanheldChanged();
        }
    }
	
	private void fireConnectedDevicesChanged() {

		ConnectedDevicesChangedListener[] listeners = listenerList.getListeners(ConnectedDevicesChangedListener.class);
		for (int i = 0; i < listeners.length; i++) {
			ConnectedDevicesChangedListener instance = listeners[i];
			instance.connectedDevicesChanged();
		}
		
		// Every connected-devices change also refreshes the update-status listeners.
		updateHandheldStatus();
	}
	
	@Override public boolean isSaveToHandheldOpen(){
		return isSaveToHandheldOpen;
	}

	@Override
	public  void setIsSaveToHandheldOpen(boolean flag){
		this.isSaveToHandheldOpen = flag;
	}

	@Override
	public void setPreviousConnectedHandheld(PXDevice device) {
		this.previousDevice = device;
	}

	@Override
	public PXDevice getPreviousConnectedHandheld() {
		return this.previousDevice;
	}

	@Override
	public void clearPreviousConnectedHandheld() {
		this.previousDevice = null;
	}

	@Override
	public void setPreviousConnectedHandheldSTHH(PXDevice device) {
		this.previousDeviceSTHH = device;		
	}

	@Override
	public PXDevice getPreviousConnectedHandheldSTHH() {
		return this.previousDeviceSTHH;
	}

	@Override
	public void clearPreviousConnectedHandheldSTHH() {
		this.previousDeviceSTHH = null;		
	}
	
	@Override
	public void addContentChangedListener(ContentChangedListener listener) {
        listenerList.add(ContentChangedListener.class, listener);
    }
	
	@Override
	public void notifyContentChanged() {
        // Both overloads walk the same ContentChangedListener entries; the two-argument form is
        // used after a rename.
        ContentChangedListener[] listeners = listenerList.getListeners(ContentChangedListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ContentChangedListener instance = listeners[i];
            instance.contentChanged();
        }
    }
	
	public void notifyContentChanged(String oldFullPath, String newName) {
        ContentChangedListener[] listeners = listenerList.getListeners(ContentChangedListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ContentChangedListener instance = listeners[i];
            instance.contentChanged(oldFullPath, newName);
        }
    }
	
	@Override
	public void addICaptureSelectedHandheldListener(ICaptureSelectedHandheldListener l) {
        listenerList.add(ICaptureSelectedHandheldListener.class, l);
    }
	
	@Override public boolean isNspireSupportedOnly() {
		return this.nspireSupportedOnly;
	}
	
	@Override public void setNspireSupportedOnly(boolean nspireSupportedOnly) {
		this.nspireSupportedOnly = nspireSupportedOnly;
	}
	
	@Override public void refreshDeviceExplorer() {
		DeviceExplorer.getInstance().refresh();
	}
	
	@Override
	public void addFilterByListener(FilterByListener l) {
        filterByListenerList.add(FilterByListener.class, l);
	}
	
	@Override
	public void fireFilterByUpdated(ActionEvent e) {
		FilterByListener[] listeners = filterByListenerList.getListeners(FilterByListener.class);
		for (int i = 0; i < listeners.length; i++) {
			FilterByListener instance = listeners[i];
			instance.filterUpdated(e);
		}
	}
	
	/**
	 * Fills the given object in place and returns it; the nonzero depth, width and height let the
	 * size check in getScreenCaptureImage pass for the mock proxy.
	 */
	public DeviceInfo setDummyDevice(DeviceInfo devInfo){
		devInfo.setRam(64000);
		devInfo.setRamAvailable(32000);
		devInfo.setBatteryLevel(100);
		devInfo.setImageBitsPerPixel(4);
		devInfo.setImageWidth(320);
		devInfo.setImageHeight(240);
		devInfo.setDisplaySize(38400);
		return devInfo;
	}

    private IProductConfig productConfig;
    
	@Override public void setProductConfig(IProductConfig config) {
		this.productConfig = config;
	}

	@Override
	public IProductConfig getProductConfig() {
		return this.productConfig;
	}
	
}
