/*
 * Shows payment-gateway banks in a RecyclerView, with a short label and icon for six recognised
 * bank names, and records the tapped bank as the current payment choice. A tap writes the gateway
 * id, scheme id and pay-mode id into SessionStore's static fields, stores the row in row_index and
 * rebinds every row. Binding the chosen row then dismisses NetBankingFragment's dialog, passes
 * that fragment the bank name and shows the checkmark. onCreateViewHolder must set the binding
 * field before it builds the holder, because the holder constructor reads that field.
 */
package com.evviza.android.UI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evviza.android.Model.PaymentMode;
import com.evviza.android.R;
import com.evviza.android.UI.Fragment.NetBankingFragment;
import com.evviza.android.Utils.SessionStore;
import com.evviza.android.databinding.CustomBankItemBinding;

import java.util.List;

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.BankListViewHolder> {
    private List<PaymentMode.PaymentModeDetailsList> paymentBankList;
    private Context context;
    private String payModeId;
    /**
     * Holds only the binding from the latest onCreateViewHolder call; onBindViewHolder writes
     * text and icons through a binding of the holder it was given, not through this field.
     */
    private CustomBankItemBinding binding;


    /**
     * Position of the tapped row, or -1 until a tap; only the row at this position shows the
     * checkmark.
     */
    int row_index=-1;


    public BankListAdapter(Context context, List<PaymentMode.PaymentModeDetailsList> paymentBankList, String payModeId) {
        this.context = context;
        this.payModeId=payModeId;
        this.paymentBankList = paymentBankList;
    }

    @Override
    public int getItemCount() {
        return paymentBankList.size();
    }

    /**
     * Sets the selected flag on the model at position and clears it on every other model, then
     * rebinds. The checkmark follows row_index, which this method leaves unchanged.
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
    public void onBindViewHolder( BankListViewHolder holder,  int position) {
        final PaymentMode.PaymentModeDetailsList paymentTypes = paymentBankList.get(position);
        final CustomBankItemBinding binding = CustomBankItemBinding.bind(holder.itemView);
        // Names are compared ignoring case, so "STATE BANK OF INDIA" also gets the SBI label and
        // icon. A name that matches no branch keeps the label and image the layout was inflated
        // with.
        if(paymentTypes.getPgDetailsResponse().getPgName().toLowerCase().equalsIgnoreCase("State Bank Of India")){
            binding.itemName.setText(String.format("%s", "SBI"));
            Glide.with(context).load(R.drawable.sbi_icon).centerCrop().into(binding.bankImageSdk);

        }
        if(paymentTypes.getPgDetailsResponse().getPgName().toLowerCase().equalsIgnoreCase("ICICI Bank")){
            binding.itemName.setText(String.format("%s", "ICICI"));
            Glide.with(context).load(R.drawable.icici_icon).fitCenter().into(binding.bankImageSdk);

        }
        if(paymentTypes.getPgDetailsResponse().getPgName().toLowerCase().equalsIgnoreCase("YES Bank")) {
            binding.itemName.setText(String.format("%s", "Yes"));
            Glide.with(context).load(R.drawable.yes_icon).fitCenter().into(binding.bankImageSdk);
        }
        if(paymentTypes.getPgDetailsResponse().getPgName().toLowerCase().equalsIgnoreCase("Axis Bank")) {
            binding.itemName.setText(String.format("%s", "Axis"));
            Glide.with(context).load(R.drawable.axis_icon).fitCenter().into(binding.bankImageSdk);
        }
        if(paymentTypes.getPgDetailsResponse().getPgName().toLowerCase().equalsIgnoreCase("HDFC Bank")) {
            binding.itemName.setText(String.format("%s", "HDFC"));
            Glide.with(context).load(R.drawable.hdfc_icon).fitCenter().into(binding.bankImageSdk);
        }
        if(paymentTypes.getPgDetailsResponse().getPgName().toLowerCase().equalsIgnoreCase("Kotak Bank")) {
            binding.itemName.setText(String.format("%s", "Kotak"));
            Glide.with(context).load(R.drawable.kotak_icon).centerCrop().into(binding.bankImageSdk);
        }

        // Replaces the listener the holder constructor set on this view, since a view keeps one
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

        // This is true on every bind of the chosen row, not only right after the tap, so any later
        // rebind dismisses the dialog again and resends the name.
        if(row_index==position){
            if(NetBankingFragment.dialog.isShowing()){
                NetBankingFragment.dialog.dismiss();
            }
            NetBankingFragment. setSelectedBankText(paymentTypes.getPgDetailsResponse().getPgName());
            holder.selectedIv.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.selectedIv.setVisibility(View.GONE);
        }
    }

    @Override
    public BankListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Set before the holder is built because BankListViewHolder's constructor attaches its
        // listener through this field. Reversing the order would use the previous row's binding,
        // or null on the first call.
        binding=CustomBankItemBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
        return new BankListViewHolder(binding.getRoot());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class BankListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView selectedIv;

        RelativeLayout bank_item_container;
        public BankListViewHolder(View itemView) {
            super(itemView);
            binding.bankItemContainer.setOnClickListener(this);
            selectedIv = itemView.findViewById(R.id.selectedIv);
            bank_item_container =itemView.findViewById(R.id.bank_item_container);
            bank_item_container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Handles only the container. It sets row_index and marks the model selected without
            // clearing other models' flags, writes the three SessionStore values while only
            // printing any exception, and then rebinds all rows.
            if (view.getId() == R.id.bank_item_container) {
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
