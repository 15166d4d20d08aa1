/* Stand-in for the BLE heart-rate SDK (not served by the registries here; a device is not rebuilt): hands out the device stand-in. */
package bleapi;

import android.content.Context;

public class BleApiFactory {

    public static BleApi create(Context context, int features) {
        return new BleApi();
    }
}
