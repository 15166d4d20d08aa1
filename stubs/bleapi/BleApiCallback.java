/* Stand-in for the BLE heart-rate SDK (not served by the registries here): the callbacks the app implements. */
package bleapi;

import bledata.DeviceInfo;
import bledata.HeartRateData;

import java.util.UUID;

public interface BleApiCallback {

    void blePowerStateChanged(boolean powered);

    void deviceConnected(DeviceInfo deviceInfo);

    void deviceConnecting(DeviceInfo deviceInfo);

    void deviceDisconnected(DeviceInfo deviceInfo);

    void disInformationReceived(String identifier, UUID uuid, String value);

    void hrFeatureReady(String identifier);

    void hrNotificationReceived(String identifier, HeartRateData data);

    void polarFtpFeatureReady(String identifier);

    void batteryLevelReceived(String identifier, int level);
}
