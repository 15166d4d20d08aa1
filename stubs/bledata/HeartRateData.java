/* Stand-in for the BLE heart-rate SDK (not served by the registries here): one heart-rate notification. */
package bledata;

import java.util.List;

public class HeartRateData {

    public final int hr;
    /** RR intervals in ms, and in 1/1024 s as the strap sends them. */
    public final List<Integer> rrsMs;
    public final List<Integer> rrs;
    public final boolean contactStatus;
    public final boolean contactStatusSupported;

    public HeartRateData(int hr, List<Integer> rrs, List<Integer> rrsMs, boolean contactStatus, boolean contactStatusSupported) {
        this.hr = hr;
        this.rrs = rrs;
        this.rrsMs = rrsMs;
        this.contactStatus = contactStatus;
        this.contactStatusSupported = contactStatusSupported;
    }
}
