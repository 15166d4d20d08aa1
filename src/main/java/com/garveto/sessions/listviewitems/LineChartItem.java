/*
 * Builds one session-list row: the constructor gathers the RR values of the loaded session whose
 * start time matches the row's startTime text into a line dataset, once. getView then fills a
 * reused or newly inflated row layout with the session's text fields and shows that prebuilt chart
 * data, so scrolling back to a row does not rebuild the line.
 */
package com.garveto.sessions.listviewitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garveto.R;
import com.garveto.library.Singleton;
import com.garveto.library.storage.HeartValue;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A loaded session: its texts from Singleton.mapList and a line of its RR intervals.
 */
public class LineChartItem extends ChartItem {

    private final HashMap<String, String> session;
    private final LineData data;

    public LineChartItem(HashMap<String, String> session, Context context) {
        this.session = session;
        List<Entry> entries = new ArrayList<>();
        for (List<HeartValue> values : Singleton.hrvLoadedSessions) {
            // A session list matches when its first value's start time, as text, equals this row's
            // startTime; each matching list's values are appended.
            if (String.valueOf(values.get(0).getStartTime()).equals(getStarttime())) {
                for (int i = 0; i < values.size(); i++) {
                    // x is the beat's position in its session and y its RR, so the line has no
                    // time axis.
                    entries.add(new Entry(i, values.get(i).getRr()));
                }
            }
        }
        LineDataSet set = new LineDataSet(entries, context.getString(R.string.label_var_rr));
        set.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // No markers or value labels, so only the line is drawn.
        set.setDrawCircles(false);
        set.setDrawValues(false);
        data = new LineData(set);
    }

    public String getStarttime() {
        return session.get("startTime");
    }

    @Override
    public int getItemType() {
        return TYPE_LINECHART;
    }

    @Override
    public View getView(int position, View convertView, Context c) {
        // Reuses the recycled row when the list offers one; otherwise it inflates with no parent.
        View view = convertView != null ? convertView : LayoutInflater.from(c).inflate(R.layout.layout_listitem_sessions, null);
        ((TextView) view.findViewById(R.id.start_time)).setText(session.get("startTimeStr"));
        ((TextView) view.findViewById(R.id.file_date_added_text)).setText(session.get("file_date_added_text"));
        ((TextView) view.findViewById(R.id.file_time_length_text)).setText(session.get("file_time_length_text"));
        ((TextView) view.findViewById(R.id.file_length_text)).setText(c.getString(R.string.nav_title_samples, session.get("file_length_text")));
        ((TextView) view.findViewById(R.id.avg_bpm_text)).setText(session.get("avg_bpm_text") + " " + c.getString(R.string.label_var_bpm));
        ((TextView) view.findViewById(R.id.rmssd_text)).setText(session.get("rmssd_text") + " " + c.getString(R.string.label_var_rmssd));
        LineChart chart = view.findViewById(R.id.chart_session_rr);
        // The chart only displays, so touches go to the list row.
        chart.setTouchEnabled(false);
        // Shares the dataset built in the constructor instead of building a new one per call.
        chart.setData(data);
        return view;
    }
}
