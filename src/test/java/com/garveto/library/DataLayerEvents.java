/*
 * Builds a DataEventBuffer that yields a single TYPE_CHANGED event for the given path and DataMap.
 */
package com.garveto.library;

import android.net.Uri;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.DataMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * What Google Play services' data layer hands a listener when another device puts a data item:
 * one changed event for it. (These machines have no Play services.) Shared by the phone's and the
 * watch's tests.
 */
public final class DataLayerEvents {

    public static DataEventBuffer changed(String path, DataMap data) {
        DataItem item = new DataItem() {
            // The DataMap is turned into bytes once, when the item is made, and setData replaces
            // those bytes.
            private byte[] bytes = data.toByteArray();

            @Override public Uri getUri() { return Uri.parse("wear://peer" + path); }
            @Override public byte[] getData() { return bytes; }
            @Override public DataItem setData(byte[] data) { bytes = data; return this; }
            @Override public Map<String, DataItemAsset> getAssets() { return Collections.emptyMap(); }
            @Override public DataItem freeze() { return this; }
            @Override public boolean isDataValid() { return true; }
        };
        DataEvent event = new DataEvent() {
            @Override public DataItem getDataItem() { return item; }
            @Override public int getType() { return DataEvent.TYPE_CHANGED; }
            @Override public DataEvent freeze() { return this; }
            @Override public boolean isDataValid() { return true; }
        };
        // The buffer sits on an empty DataHolder; only its iterator is overridden, and each call
        // returns a new iterator over the one event.
        return new DataEventBuffer(DataHolder.empty(CommonStatusCodes.SUCCESS)) {
            @Override
            public Iterator<DataEvent> iterator() {
                return List.of(event).iterator();
            }
        };
    }
}
