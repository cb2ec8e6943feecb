package com.ti.eps.pxconnect.util.webUpdate;

import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.utils.upgrade.software.SoftwareVersion;
import com.ti.et.utils.upgrade.software.TIDeviceOS;

import javax.swing.ImageIcon;

/**
 * An extension of TIDeviceOS for (p)xConnect :<br>
 *
 */
public final class DeviceOSSoftware extends TIDeviceOS {

    /**
     * Creates an instance of {@link DeviceOSSoftware} from the data of the given device<br>
     * The icon is looked up from the first two characters of the electronic ID
     *
     * @param pxDevice
     *            the connected device
     * @return an instance of {@link DeviceOSSoftware}
     */
    public static DeviceOSSoftware createInstance(final PXDevice pxDevice) {

        SoftwareVersion osSoftwareVersion = null;
        final String deviceName = pxDevice.getDeviceInfo().getDeviceName();
        final String electronicID = pxDevice.getElectronicID();
        osSoftwareVersion = pxDevice.getOSSoftwareVersion();
        // The electronic ID must be non-null and hold at least two characters, or substring
        // throws. For example "AB1234" gives "upgrade.device.icon.AB".
        final String iconKey = "upgrade.device.icon." + electronicID.substring(0, 2);
        final ImageIcon pxcInstallationLogoIcon = ResourceManagement.getIcon(iconKey);

        // The electronic ID is also passed as the software id.
        return new DeviceOSSoftware(deviceName, osSoftwareVersion, electronicID, pxcInstallationLogoIcon);
    }

    private DeviceOSSoftware(final String deviceName, final SoftwareVersion osSoftwareVersion, final String softwareId,
            final ImageIcon pxcInstallationLogoIcon) {
        super(deviceName, osSoftwareVersion, softwareId, pxcInstallationLogoIcon);
    }
}
