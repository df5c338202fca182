/*
 * Lists payment-gateway bank names inside a dialog, lets that list be swapped for a search result,
 * and records the tapped bank as the current payment choice. A tap writes the gateway id, scheme
 * id and pay-mode id into SessionStore, sets row_index and rebinds all rows. Binding the chosen
 * row then tries to close NetBankingFragment's and WalletsFragment's dialogs, calls the
 * RefreshBank callback and hands the bank name to each fragment. onCreateViewHolder must set the
 * binding field before it creates the holder, because the holder constructor reads that field.
 */
package com.evviza.android.UI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evviza.android.Model.PaymentMode;
import com.evviza.android.R;
import com.evviza.android.UI.Fragment.NetBankingFragment;
import com.evviza.android.UI.Fragment.WalletsFragment;
import com.evviza.android.Utils.SessionStore;
import com.evviza.android.databinding.DialogBankRecycleItemBinding;

import java.util.List;

public class DialogBankListAdapter extends RecyclerView.Adapter<DialogBankListAdapter.DialogBankListViewHolder> {
    private List<PaymentMode.PaymentModeDetailsList> paymentBankList;
    private Context context;
    private String payModeId;
    private DialogBankRecycleItemBinding binding;


    /**
     * Index into the list that is currently shown. filterSearch swaps the list and clears this
     * index.
     */
    int row_index=-1;

    public DialogBankListAdapter(Context context, List<PaymentMode.PaymentModeDetailsList> paymentBankList, String payModeId, RefreshBank refreshBank) {
        this.context = context;
        this.payModeId=payModeId;
        this.paymentBankList = paymentBankList;
        this.refreshBank =refreshBank;
    }
    /**
     * Replaces the shown list with filteredNames, such as a search result. row_index is reset
     * because a position from the old list would point at a different bank in the new one.
     */
    public void filterSearch(List<PaymentMode.PaymentModeDetailsList> filteredNames) {
        this.paymentBankList=filteredNames;
        row_index=-1;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return paymentBankList.size();
    }

    /**
     * Sets the selected flag on the model at position and clears it on all others, then rebinds;
     * row_index is not changed.
     */
    public void selectCard(int position){
        for(int i=0 ;i<paymentBankList.size();i++){
            if(i==position){
                paymentBankList.get(position).setSelected(true);
            }
            else{
                paymentBankList.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder( DialogBankListViewHolder holder,  int position) {
        final PaymentMode.PaymentModeDetailsList paymentTypes = paymentBankList.get(position);
        DialogBankRecycleItemBinding.bind(holder.itemView).dialogBankRecycleItemBankText.setText(paymentTypes.getPgDetailsResponse().getPgName());
        // Replaces the listener set in the holder constructor, since a view holds one
        // OnClickListener; position is the index captured at this bind.
        holder.bank_item_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionStore.PG_ID=paymentBankList.get(position).getPgDetailsResponse().getPgId();
                SessionStore.SCHEME_ID=paymentBankList.get(position).getSchemeDetailsResponse().getSchemeId();
                SessionStore.PAYMODE_ID=payModeId;
                row_index=position;
                notifyDataSetChanged();

            }
        });

        // The two try blocks are separate, so an exception while closing or updating one fragment
        // does not stop the other. RefreshBank.refresh can therefore run twice per bind of the
        // chosen row. Within each block, an exception from refresh skips that fragment's
        // setSelectedBankText.
        if(row_index==position) {
            try {
                if (NetBankingFragment.dialog.isShowing()) {
                    NetBankingFragment.dialog.dismiss();
                }
                DialogBankListAdapter.this.refreshBank.refresh();

                NetBankingFragment.setSelectedBankText(paymentTypes.getPgDetailsResponse().getPgName());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                if (WalletsFragment.dialog.isShowing()) {
                    WalletsFragment.dialog.dismiss();
                }

                DialogBankListAdapter.this.refreshBank.refresh();
                WalletsFragment.setSelectedBankText(paymentTypes.getPgDetailsResponse().getPgName());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public DialogBankListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Assigned before the holder is built because DialogBankListViewHolder's constructor
        // attaches its listener through this field.
        binding=DialogBankRecycleItemBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
        return new DialogBankListViewHolder(binding.getRoot());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Callback passed to the constructor; onBindViewHolder calls it for the chosen row, once in
     * each fragment block.
     */
    public RefreshBank refreshBank;
     public interface RefreshBank{
          void refresh();
    }
    class DialogBankListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView bank_item_container;
        public DialogBankListViewHolder(View itemView) {
            super(itemView);
            binding.dialogBankRecycleItemContainer.setOnClickListener(this);
            bank_item_container =itemView.findViewById(R.id.dialog_bank_recycle_item_container);
            bank_item_container.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {

            // Handles only the container. It sets row_index and the model's selected flag without
            // clearing other models' flags, writes the SessionStore values while only printing any
            // exception, then rebinds all rows.
            if (view.getId() == R.id.dialog_bank_recycle_item_container) {
                int position = getAdapterPosition();
                row_index=position;
                paymentBankList.get(position).setSelected(true);

                try {
                    SessionStore.PG_ID=paymentBankList.get(position).getPgDetailsResponse().getPgId();
                    SessionStore.SCHEME_ID=paymentBankList.get(position).getSchemeDetailsResponse().getSchemeId();
                    SessionStore.PAYMODE_ID=payModeId;
                }catch (Exception e){
                    e.printStackTrace();
                }
                notifyDataSetChanged();
            }

        }
    }
}
