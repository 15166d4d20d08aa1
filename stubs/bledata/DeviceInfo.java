/* Stand-in for the BLE heart-rate SDK (not served by the registries here): a connected device. */
package bledata;

public class DeviceInfo {

    public final String deviceId;

    public DeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }
}
