/* Stand-in for the Wearable Support Library (not served here): an activity whose ambient mode the watch never switches on here. */
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {

    public void setAmbientEnabled() {
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
    }
}
