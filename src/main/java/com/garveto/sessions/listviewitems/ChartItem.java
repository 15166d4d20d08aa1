package com.garveto.sessions.listviewitems;

import android.content.Context;
import android.view.View;

/**
 * One row of the session list; the type tells the list which rows can share a view.
 */
public abstract class ChartItem {

    static final int TYPE_LINECHART = 1;

    public abstract int getItemType();

    public abstract View getView(int position, View convertView, Context c);
}
