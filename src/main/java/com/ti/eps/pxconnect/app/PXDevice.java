/*
 * Represents a connected handheld as a file-system host, reaching it through an ICommProxy that is
 * either the application's or a static override set by tests. Device details live in a lazily
 * built DeviceInfo: getElectronicID creates it on first use through updateDeviceInfo, which
 * queries the proxy unless the device is marked non-responsive. Equality, hashing, toString and
 * nicknames all key on that electronic ID, while the model checks compare the node's type code and
 * hardware version. Paths are joined with "/", and the root folder is fetched from the proxy once
 * and then cached.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.util.UserPropertyManagement;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.INodeInfo;
import com.ti.et.education.commproxy.ISoftwareVersion;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.utils.upgrade.software.OSSoftwareVersion;
import com.ti.et.utils.upgrade.software.SoftwareVersion;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PXDevice implements IPXDevice
{
    /**
     * Device paths are joined with "/" regardless of the host's separator.
     */
    private static final String SEPARATOR = "/";
    public static final Logger LOG = Logger
        .getLogger(IPXDevice.class.getName());

    /**
     * Root folder, built on first call to getRoot and reused afterwards.
     */
    private IPXFile mRoot = null;
    private boolean mResponsive = true;
    private INodeID myINode = null;
    /**
     * Last value stored by getElectronicID; an empty value together with no node ID and a cleared
     * responsive flag marks the dummy device.
     */
    private String  mDeviceID = "";
    private boolean unitTestDevice = false;
    private boolean nestedFolderSupport = false;
    private DeviceInfo mDeviceInfo = null;

    /**
     * Together with the minor constant this is version 1.7; isNestedFoldersSupported reports false
     * unless the major part exceeds 1 or the minor part exceeds 7.
     */
    private static final int NO_FOLDER_SUPPORT_VER_MAJ = 1;
    private static final int NO_FOLDER_SUPPORT_VER_MIN = 7;
    
    // Unit test override
    private static ICommProxy commProxyOverride = null;
    /**
     * Static, so it applies to every PXDevice until it is reset to null.
     */
    public static void setCommProxyOverride(ICommProxy proxy)
    {
        commProxyOverride = proxy;
    }
    
    // returns the unit test override if set, otherwise the application's proxy
    private static ICommProxy getCommProxy()
    {
        if (commProxyOverride == null)
            return PXConnectApp.getInstance().getCommProxy();
        else
            return commProxyOverride;
    }
    
    /**
     * Builds a device with no node, no device info and the non-responsive flag set, which
     * isDummyNonResponsiveDevice then recognises.
     */
    public static PXDevice getDummyNonResponsiveDevice()
    {
        PXDevice ret = new PXDevice();
        ret.setNonResponsive();
        return ret;
    }
    
    public boolean isDummyNonResponsiveDevice()
    {
    	// Reads the cached mDeviceID, which only getElectronicID refreshes, rather than calling
    	// that method and possibly querying the device.
    	return ((myINode == null) && (mDeviceID == null || mDeviceID.length() == 0) && (mResponsive == false));
    }

    /**
     * Unit test constructor
     */
    public PXDevice (boolean isUnitTestDevice, boolean isNestedFolderSupported)
    {
        // Runs the no-argument constructor, so no node ID is set.
        this();
        unitTestDevice = isUnitTestDevice;
        nestedFolderSupport = isNestedFolderSupported;
        
        if (unitTestDevice == true)
        {
            // Test devices get fixed info without a node query; with unitTestDevice set,
            // isNestedFoldersSupported returns the flag passed here.
            mDeviceInfo = new DeviceInfo(null);
            mDeviceInfo.setValidFileExtensions(".tns");
            mDeviceInfo.setValidOSExtensions(".tnc");
            mDeviceInfo.setDeviceName("TI-Nspire");            
        }
    }
       
    public PXDevice (INodeID nid)
    {
        myINode = nid;
    }

    public PXDevice()
    {
    }

    @Override
    public boolean equals(Object obj) {
        // Two devices are equal when their electronic IDs match or both are null; reading the ID
        // may run updateDeviceInfo and so query the proxy.
        if (obj instanceof PXDevice)
        {
            String ownId = getElectronicID();            
            if (ownId != null)
            {
                return ownId.equals(((PXDevice)obj).getElectronicID());
            }
            else
            {
                return (((PXDevice)obj).getElectronicID() == null);
            }
        }

        return false;
    }
    
    @Override
    public int hashCode() {
    	// Hashes the same ID that equals compares, so equal devices hash alike; a null ID hashes
    	// to 0.
    	String id = getElectronicID();
    	return id == null ? 0 : id.hashCode();
    }
    
    public DeviceInfo getDeviceInfo() { return mDeviceInfo; } 
    public void setDeviceInfo(DeviceInfo deviceInfo) { mDeviceInfo = deviceInfo; }
    public void updateDeviceInfo()
    {
        // Created first so the catch blocks below and getElectronicID have an object to use, even
        // when the device is non-responsive or has no node ID.
        if (mDeviceInfo == null)
        {
            mDeviceInfo = new DeviceInfo(null);
        }
        
        //special handling to avoid NPE
        if (isNonResponsive()) return;
        
        ICommProxy commAPI =  getCommProxy();                
        if (null != getINodeID())
        {
            try 
            {
                // The result of this call is not used; the node info is read back through
                // getNodeInfoCached and wrapped in a fresh DeviceInfo.
                commAPI.getNodeInfo(getINodeID());
                INodeInfo nodeInfo = commAPI.getNodeInfoCached(getINodeID());
                mDeviceInfo = new DeviceInfo(nodeInfo);                
            } 
            catch (NodeNotResponsiveException nnre) 
            {
                // On failure the old info is kept but its ID cleared, so getElectronicID returns
                // null and equals treats the device like any other device without an ID.
                mDeviceInfo.setElectronicID(null);
                LOG.warning("NodeNotResponsive while updating device info");
            } 
            catch (NodeCommException e) 
            {
                mDeviceInfo.setElectronicID(null);
                LOG.warning("NodeCommException while updating device info");
            }
        }
    }

    public String getElectronicID()
    {
        if (null == mDeviceInfo)
        {
            this.updateDeviceInfo();
        }
        
        // Stores the ID in mDeviceID as a side effect.
        mDeviceID = mDeviceInfo.getElectronicID();
        return mDeviceID;
    }

    public String getHandheldType()
    {
        // Empty string when no device info has been loaded; unlike getElectronicID this never
        // triggers a query.
        String deviceType = "";
        if (null != mDeviceInfo)
        {        
            deviceType = mDeviceInfo.getDeviceName();
        }
        return deviceType;
    }

    public INodeID getINodeID()
    {
        return myINode;
    }

    public String getSeparator()
    {
        return SEPARATOR;
    }

    public String makeFullPath(String parentDir, String fName)
    {
        String delimiterFwdSlash = "/";
        // Only the first character of the host separator is swapped for "/". Example: with a host
        // separator of "\", parent "/docs" and name "a\b.tns" give "/docs/a/b.tns"; a parent
        // already ending in "/" gets no extra slash.
        String delimiterHost = PXHost.getInstance().getSeparator();
        
        //use '/' as universal delimiter
        fName = fName.replace(delimiterHost.charAt(0), delimiterFwdSlash.charAt(0));
        
        String fullPath = "";
        if (parentDir.endsWith(SEPARATOR))
        {
            fullPath = parentDir + fName;
        }
        else
        {
            fullPath = parentDir + SEPARATOR + fName;
        }
        
        return fullPath;
    }

    public IPXFile getRoot()
    {
        if (null == mRoot)
        {
            // A non-responsive device gets a root with an empty path; once set, mRoot is kept even
            // if the device later becomes responsive.
            if (isNonResponsive())
            {
                mRoot = new PXFile(this, "");
            }
            else
            {
                mRoot = new PXFile(this, getCommProxy().getUserDataPath(
                        getINodeID()));
            }
        }

        return mRoot;
    }

    public String getTypeName()
    {
        return "DEVICE";
    }

    public IPXFile getFile(String fullPath)
    {
        return new PXFile(this, fullPath);
    }

    public IPXFile getFile(String parentDir, String fname)
    {
        return new PXFile(this, makeFullPath(parentDir, fname));
    }

    public void setNonResponsive()
    {
        // Both flag setters lock on this instance; isNonResponsive reads the flag without the
        // lock.
        synchronized (this)
        {
            if (! mResponsive) return;
            mResponsive = false;
        }
    }

    public void clearNonResponsive()
    {
        synchronized (this)
        {
            mResponsive = true;
        }
    }

    /*
     * Returns whether this device is not responsive.
     */
    public boolean isNonResponsive()
    {
        return (mResponsive == false);
    }

    public IPXFile getTempFolder() throws DeviceException
    {
        IPXFile rootDir = getRoot();
        // The temp folder is a "tmp" sibling of the user-data root, created if absent; the outcome
        // of mkDir is not checked here.
        IPXFile targetDir = getFile(rootDir.getParentPath(), "tmp");
        if (targetDir.doesExist() == false)
        {
            targetDir.mkDir();
        }

        return targetDir;
    }

    public SoftwareVersion getOSSoftwareVersion()
    {
        // Returns version 0.0.0 when no OS version is known, for example before device info has
        // been loaded.
        SoftwareVersion retSoftwareVersion = new SoftwareVersion(0, 0, 0);

        ISoftwareVersion tiVersion = getOSVersion();
        if (null != tiVersion)
        {
            retSoftwareVersion = new OSSoftwareVersion(tiVersion.getMajor(),
                    tiVersion.getMinor(), tiVersion.getBuild());

        }
        return retSoftwareVersion;
    }
    
    public ISoftwareVersion getOSVersion()
    {
        ISoftwareVersion retSoftwareVersion = null;
        if (null != mDeviceInfo)
        {
            retSoftwareVersion = mDeviceInfo.getOsVersion();            
        }       
        return retSoftwareVersion;
    }
    
    //if device is older than 1.8 then nested folders are not supported
    public boolean isNestedFoldersSupported()
    {
        //always return whatever set in UT constructor
        if (unitTestDevice) { return nestedFolderSupport; }
        
        boolean folderSupported = false;        
        
        ISoftwareVersion osVersion = getOSVersion();
        if (osVersion != null)
        {
            // Examples: 1.7 gives false, while 1.8 and 2.0 give true. Missing device info also
            // gives false.
            if (osVersion.getMajor() > NO_FOLDER_SUPPORT_VER_MAJ || osVersion.getMinor() > NO_FOLDER_SUPPORT_VER_MIN)
            {
                folderSupported = true;
            }
        }
        
        return folderSupported;
    }

    public String toString()
    {
        // Falls back to "UNKNOWN" only when no device info exists; otherwise the ID, possibly
        // null, is returned as is.
        String deviceName = "UNKNOWN";
        if (null != mDeviceInfo)
        {
            deviceName = mDeviceInfo.getElectronicID();
        }

        return deviceName;
    }

    public void identify(boolean flag)
    {
        ICommProxy commAPI =  getCommProxy();

        // With no proxy the call does nothing; with a proxy but no node ID it throws;
        // communication failures are logged, not rethrown.
        if (null != commAPI)
        {
            if (null == getINodeID())
            {
                throw new IllegalArgumentException(
                        "INodeID can not be null !!!"); //$NON-NLS-1$
            }

            // make a call to identify device
            try
            {
                commAPI.identifyNode(this.getINodeID(), flag);
            }
            catch (NodeCommException e)
            {
                LOG.log(Level.WARNING, e.getMessage(), e);
            }
            catch (NodeNotResponsiveException nnre)
            {
                LOG.log(
                        Level.WARNING,
                        "NodeNotResponsiveException while calling identifyDevice for device : "
                                + this.getINodeID());
                LOG.log(Level.WARNING, nnre.getMessage(), nnre);
            }
        }
    }

    @Override
    public String getDeviceNickname()
    {
        String propertyValue = ""; //$NON-NLS-1$
        // Nicknames are user properties keyed by electronic ID; an empty string is returned when
        // either the ID or the property is missing.
        String serialNumber = this.getElectronicID();
        if (null != serialNumber)
        {
            String value = UserPropertyManagement.getUserProperty(serialNumber);
            if (null != value)
            {
                propertyValue = value;
            }
        }

        return propertyValue;
    }
    
    @Override
    public void setDeviceNickname(String str)
    {
        // The ID passed here may be null if the device info could not be read.
        UserPropertyManagement.setUserProperty(getElectronicID(), str);
    }    

    @Override
    public boolean isRecycleBinAvailable()
    {
        return false;
    }

    
    
    /***
     * check if node is CX/CXC device
     * 
     * @return node is CX/CXC device
     */
    public boolean isCXCDevice()
    {
        boolean isCX = false;

        // Only the two colour node types are candidates; both checks return false for a
        // non-responsive device or one without device info.
        if (isXDevice(DeviceInfo.UNIT_NSPIRE_CAS_COLOR)
                || isXDevice(DeviceInfo.UNIT_NSPIRE_COLOR))
        {

            // candidate CX
            DeviceInfo deviceInfo = this.getDeviceInfo();
            // The generation is bits 4 to 15 of the hardware version: rotating right by 4 moves
            // the low nibble to the top of the long, and the mask keeps the next twelve bits.
            // Example: 0x10 gives 1 (CX), 0x25 gives 2.
            int gen = (int) (Long.rotateRight(deviceInfo.getHardwareVersion(),
                    4) & 0x0000_0FFFL);

            if (gen == 1) // CX hardware generation is 1
            {
                isCX = true;
            }
        }

        return isCX;
    }

    /***
     * check if node is CX_CAS device
     * 
     * @return node is CX_CAS device
     */
    public boolean isCXCCASDevice()
    {
        boolean isCX = false;

        // Narrows the CX result to the CAS node type; isCXCNonCASDevice does the same for the
        // non-CAS type.
        if (isCXCDevice())
        {
            // CAS: node type code of 15
            isCX = isXDevice(DeviceInfo.UNIT_NSPIRE_CAS_COLOR);
        }

        return isCX;
    }

    /***
     * check if node is CX_NON_CAS device
     * 
     * @return node is CX_NON_CAS device
     */
    public boolean isCXCNonCASDevice()
    {
        boolean isCX = false;

        if (isCXCDevice())
        {
            // NON-CAS: node type code of 31
            isCX = isXDevice(DeviceInfo.UNIT_NSPIRE_COLOR);
        }

        return isCX;
    }

    /***
     * check if node is CX Refresh CAS Device
     * 
     * @return is CX Refresh CAS Device
     */
    public boolean isCXRefreshCasDevice()
    {
        // Refresh models are matched on node type code alone, with no hardware-generation check.
        return isXDevice(DeviceInfo.UNIT_NSPIRE_REFRESH_COLOR_CAS);
    }

    /***
     * check if node is CX Refresh NON-CAS Device
     * 
     * @return is CX Refresh NON-CAS Device
     */
    public boolean isCXRefreshNonCasDevice()
    {
        return isXDevice(DeviceInfo.UNIT_NSPIRE_REFRESH_COLOR);
    }

    /***
     * check if node is CX Refresh EXACT Device
     * 
     * @return is CX Refresh EXACT Device
     */
    public boolean isCXRefreshExactDevice()
    {
        return isXDevice(DeviceInfo.UNIT_NSPIRE_REFRESH_EXACT_COLOR);
    }

    /***
     * check if node is X Device
     * 
     * @param targetNodeType
     * @return is X Device
     */
    private boolean isXDevice(byte targetNodeType)
    {
        boolean isXDevice = false;

        // The node type comes from myINode, which must be set whenever the device is responsive
        // and has device info.
        if (!isNonResponsive() && null != getDeviceInfo())
        {
            isXDevice = (targetNodeType == myINode.getNodeTypeCode());
        }

        return isXDevice;
    }
}
