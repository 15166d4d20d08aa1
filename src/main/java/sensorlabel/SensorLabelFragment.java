/*
 * Shows a live session's name and latest figures. onCreateView sets only the name. Each update
 * rereads the name and the four values from Singleton and writes them through show, which places
 * each label and value into one shared format string.
 */
package sensorlabel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.garveto.library.storage.Constants;

/**
 * The pane over a live session: its name and the current BPM, RR, RMSSD and coherence. The host
 * calls update() on the main thread after each stored beat.
 */
public class SensorLabelFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_sensor_label, container, false);
        ((TextView) root.findViewById(R.id.label_sensor_session)).setText(Singleton.sessionName);
        return root;
    }

    public void update() {
        View root = getView();
        // Returns with no effect before onCreateView has built the view or after it is destroyed.
        if (root == null) return;
        ((TextView) root.findViewById(R.id.label_sensor_session)).setText(Singleton.sessionName);
        show(root, R.id.label_sensor_bpm, R.string.label_var_bpm, String.valueOf(Singleton.localBPM));
        show(root, R.id.label_sensor_rr, R.string.label_var_rr, String.valueOf(Singleton.localRR));
        // RMSSD and coherence go through the shared decimal format, while BPM and RR are shown as
        // plain text.
        show(root, R.id.label_sensor_rmssd, R.string.label_var_rmssd, Constants.decimalFormat.format(Singleton.localRMSSD));
        show(root, R.id.label_sensor_coherence, R.string.label_var_coherence, Constants.decimalFormat.format(Singleton.localCoherence));
    }

    /**
     * Builds the text from label_sensor_value with the label string and the value as its two
     * arguments.
     */
    private void show(View root, int id, int label, String value) {
        ((TextView) root.findViewById(id)).setText(getString(R.string.label_sensor_value, getString(label), value));
    }
}
