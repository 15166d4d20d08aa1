/*
 * Binds a list of ModelBill entries to RecyclerView rows that show a lock icon, a title, a
 * description and a buy button labelled with the price. The adapter keeps the list it is given, so
 * each row position is an index into that list.
 */
package com.garveto.bill;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.R;

import java.util.ArrayList;

public class AdapterBill extends RecyclerView.Adapter<AdapterBill.MessageViewHolder> {

    private final ArrayList<ModelBill> modelBillArrayList;
    /**
     * Index 0 is the closed lock used for items not yet bought; index 1 is the open lock used for
     * purchased items.
     */
    int[] imageArray = {R.drawable.ic_baseline_lock_24, R.drawable.ic_baseline_lock_open_24
    };

    public AdapterBill(ArrayList<ModelBill> modelArrayList) {
        this.modelBillArrayList = modelArrayList;
    }


    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create new view
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_item_row,parent,false);
        return new MessageViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        ModelBill modelBill = modelBillArrayList.get(position);
        // isPurchased true selects index 1, false selects index 0.
        holder.imageViewIcon.setImageResource(imageArray[modelBill.isPurchased()?1:0]);
        holder.textViewName.setText(modelBill.getTitle());
        holder.textViewStatus.setText(modelBill.getDescription());
        // Owned items still show their price, but their button is disabled.
        holder.buttonBuyMobile.setEnabled(!modelBill.isPurchased());
        holder.buttonBuyMobile.setText(modelBill.getPrice());
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {  // تقوم بإرجاع عدد العناصر الظاهرة
        // The row count follows the backing list size, so an empty list shows no rows.
        return modelBillArrayList.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding only sets their values.
     */
    protected class MessageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageViewIcon;
        private final TextView textViewName;
        private final TextView textViewStatus;
        private final Button buttonBuyMobile;


        private MessageViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            imageViewIcon = itemLayoutView.findViewById(R.id.imageViewIcon);
            textViewName = itemLayoutView.findViewById(R.id.textViewName);
            textViewStatus = itemLayoutView.findViewById(R.id.textViewStatus);
            buttonBuyMobile = itemLayoutView.findViewById(R.id.buttonBuyMobile);
        }
    }
}
