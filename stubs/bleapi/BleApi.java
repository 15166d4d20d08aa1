/*
 * Stand-in for the BLE heart-rate SDK (not served by the registries here; a device is not
 * rebuilt): it connects to any well-formed device address and passes on what its driver (a test,
 * a run) delivers for that device. It makes no values up.
 */
package bleapi;

import android.bluetooth.BluetoothAdapter;

import bledata.DeviceInfo;
import bledata.HeartRateData;
import bleerrors.InvalidArgumentException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleApi {

    public interface ApiLogger {
        void message(String message);
    }

    private static final List<BleApi> connected = new CopyOnWriteArrayList<>();
    private ApiLogger logger = message -> { };
    private BleApiCallback callback;
    private DeviceInfo device;

    public void setFilterEnabled(boolean enabled) {
        logger.message("filter " + enabled);
    }

    public void setApiLogger(ApiLogger logger) {
        this.logger = logger;
    }

    public void setApiCallback(BleApiCallback callback) {
        this.callback = callback;
    }

    public void connectToDevice(String address) throws InvalidArgumentException {
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            throw new InvalidArgumentException("not a device address: " + address);
        }
        device = new DeviceInfo(address);
        callback.deviceConnecting(device);
        connected.add(this);
        callback.deviceConnected(device);
    }

    public void shutDown() {
        if (connected.remove(this)) {
            callback.deviceDisconnected(device);
        }
    }

    /** The driver's side: what the device at this address sends reaches each API connected to it. */
    public static void deliver(String address, HeartRateData data) {
        for (BleApi api : connected) {
            if (api.device.deviceId.equals(address)) {
                api.callback.hrNotificationReceived(address, data);
            }
        }
    }
}
