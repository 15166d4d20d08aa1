/*
 * Callback that receives a clicked row's view and adapter position.
 */
package com.garveto.bill;

import android.view.View;

public interface RecyclerViewClickListener {
    void onClick(View view, int position);
}
