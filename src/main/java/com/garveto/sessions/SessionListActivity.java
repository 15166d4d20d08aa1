/*
 * Shows the saved sessions held in Singleton.mapList as a list, and lets the user open, delete or
 * analyse them. Tapping a row writes the session's start time and derived file name into Singleton
 * fields and then opens SessionDetailsActivity. Long-pressing a row offers a delete that, once
 * confirmed, removes the entry from mapList and from Singleton.appDatabase, then refreshes the
 * adapter that wraps that same list. The options menu opens InsightsActivity. Both navigation
 * arrows simply finish this screen.
 */
package com.garveto.sessions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.garveto.R;
import com.garveto.insights.InsightsActivity;
import com.garveto.library.Singleton;
import com.garveto.library.storage.Constants;

import java.util.Map;
import java.util.Objects;

public class SessionListActivity extends AppCompatActivity {

    private static final String TAG = SessionListActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_session_list);

        // With an empty mapList no listener, adapter, context menu or title is set up, so only the
        // bare layout is shown.
        if (Singleton.mapList.size() > 0) {
            ListView listView = findViewById(R.id.lv_sessions);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                @SuppressWarnings("unchecked")
                Map<String, Object> itemMap = (Map<String, Object>) ((ListView) parent).getItemAtPosition(position);
                // Row maps keep startTime as a string of epoch milliseconds. requireNonNull throws
                // if a row lacks that key.
                Singleton.startTime = Long.valueOf((String) Objects.requireNonNull(itemMap.get("startTime")));
                // Both Singleton fields are written before startActivity, so the shared state
                // already names the tapped session when the details screen is launched.
                Singleton.fileName = Constants.df.format(Singleton.startTime);
                Log.d(TAG, "Singleton startTime: "
                        + itemMap.get("startTime") + " : "
                        + itemMap.get("startTimeStr"));
                Intent myIntent = new Intent(getApplication(), SessionDetailsActivity.class);
                startActivity(myIntent);
            });

            registerForContextMenu(listView);

            // Keys and view ids pair up by index, so "startTimeStr" fills R.id.start_time and
            // "sku" fills R.id.sku_text; the two arrays must keep the same length and order. The
            // adapter reads mapList itself, so later removals show up after notifyDataSetChanged.
            SimpleAdapter adapter = new SimpleAdapter(this, Singleton.mapList, R.layout.layout_listitem_sessions,
                    new String[]{"startTimeStr", "file_name_text", "file_date_added_text", "file_length_text", "file_time_length_text", "avg_bpm_text",
                            "rmssd_text", "sku"},
                    new int[]{R.id.start_time, R.id.file_name_text, R.id.file_date_added_text, R.id.file_length_text, R.id.file_time_length_text, R.id.avg_bpm_text, R.id.rmssd_text, R.id.sku_text});
            listView.setAdapter(adapter);
            // Selecting position count, one past the last row, moves the list toward its newest
            // entries.
            listView.setSelection(listView.getCount());
            adapter.notifyDataSetChanged();

            // The preference is stored as a string, with "0" as the default. It is used as an
            // index, so "2" picks the third label of array_spinner_data, and a value outside that
            // array throws.
            int session_date_index = Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_session_date_range", String.valueOf(0))));

            String session_date_label = getResources().getStringArray(R.array.array_spinner_data)[session_date_index];

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // The subtitle is the row count followed by the sessions title string.
                actionBar.setSubtitle(Singleton.mapList.size() + " " + getString(R.string.nav_title_sessions));
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(session_date_label + " " + getString(R.string.nav_title_sessions));
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_session_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected " + item.getItemId());

        if (item.getItemId() == R.id.action_activity_insights) {
            Intent myIntent = new Intent(this, InsightsActivity.class);
            startActivity(myIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The adapter wraps mapList directly, so info.position indexes that list without
        // translation.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // get the data on the item you long pressed
        menu.setHeaderTitle(Singleton.mapList.get(info.position).get("startTimeStr"));
        menu.add(0, Constants.CONTEXT_MENU_DELETE, 0, R.string.menu_session_item_delete);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // When the delete item is chosen, the captured position is the row that was long-pressed.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getItemId() == Constants.CONTEXT_MENU_DELETE) {

            // The listener keeps the position from when the dialog was built. Both buttons share
            // this class, and it acts only on BUTTON_POSITIVE, so cancel just closes the dialog.
            final class ConfirmDeleteListener implements android.content.DialogInterface.OnClickListener {
                private int position;

                ConfirmDeleteListener(int position) {
                    this.position = position;
                }

                public void onClick(DialogInterface dialog, int button) {
                    if (button == android.content.DialogInterface.BUTTON_POSITIVE) {
                        // The entry is removed from the shared list first, and its startTime value
                        // is then the key for the database delete.
                        Map<String, String> itemMap = Singleton.mapList.remove(position);
                        long startTimeMillis = Long.parseLong(Objects.requireNonNull(itemMap.get("startTime")));
                        Singleton.appDatabase.delete(startTimeMillis);
                        // refresh the list after the backing data changed
                        ListView listView = findViewById(R.id.lv_sessions);
                        // The adapter is re-fetched from the view rather than held in a field. The
                        // check skips the refresh when no SimpleAdapter was ever set.
                        if (listView != null && listView.getAdapter() instanceof SimpleAdapter) {
                            ((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
                        }
                    }
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton(android.R.string.ok, new ConfirmDeleteListener(info.position));
            builder.setNegativeButton(android.R.string.cancel, new ConfirmDeleteListener(info.position));
            builder.setTitle(R.string.menu_session_confirm_delete);
            builder.create().show();
        }

        // Returning true consumes every context item, including ones this screen did not add.
        return true;
    }
}
