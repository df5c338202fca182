/*
 * Lists payment gateway entries for one pay mode, showing each entry's name and icon, with a check
 * mark on the single row whose position equals row_index. A row click copies the entry's gateway
 * id, scheme id and the adapter's pay mode id into static SessionStore fields, records the
 * position and rebinds every row. Binding the chosen row then dismisses WalletsFragment's dialog
 * if it is showing and passes the entry's name to WalletsFragment. filterSearch swaps in a new
 * list and keeps the choice when the chosen entry is still present.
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
import com.evviza.android.Model.PaymentMode.PaymentModeDetailsList;
import com.evviza.android.R;
import com.evviza.android.UI.Fragment.WalletsFragment;
import com.evviza.android.Utils.SessionStore;
import com.evviza.android.databinding.CustomBankItemBinding;

import java.util.List;

public class WalletsListAdapter extends RecyclerView.Adapter<WalletsListAdapter.BankListViewHolder> {

  private final Context context;
  private final String payModeId;
  private CustomBankItemBinding binding;
  /**
   * Position of the chosen row; -1 means no row is chosen and no check mark is shown.
   */
  int row_index = -1;
  private List<PaymentModeDetailsList> paymentBankList;

  public WalletsListAdapter(Context context, List<PaymentModeDetailsList> paymentBankList,String payModeId) {

    this.context = context;
    this.payModeId = payModeId;
    this.paymentBankList = paymentBankList;
  }

  public void filterSearch(List<PaymentModeDetailsList> filterList) {
    // row_index follows the selected wallet into the new list, or is cleared if it is not there.
    PaymentModeDetailsList selected =
      row_index >= 0 && row_index < paymentBankList.size() ? paymentBankList.get(row_index) : null;
    paymentBankList = filterList;
    // indexOf matches with equals. For example, a choice at old index 3 that sits at index 1 of
    // the filtered list gives row_index 1, and a missing one gives -1.
    row_index = selected == null ? -1 : filterList.indexOf(selected);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return paymentBankList.size();
  }

  /**
   * Sets the selected flag true only at position and false elsewhere, so an out-of-range position
   * clears every flag; row_index is left unchanged.
   */
  public void selectCard(int position) {
    for (int i = 0; i < paymentBankList.size(); i++) {
      if (i == position) {
        paymentBankList.get(position).setSelected(true);
      } else {
        paymentBankList.get(i).setSelected(false);
      }
    }
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(BankListViewHolder holder, int position) {

    PaymentModeDetailsList model = paymentBankList.get(position);
    holder.itemBinding.itemName.setText(String.format("%s", model.getPgDetailsResponse().getPgName()));
    Glide.with(context)
      .load(model.getPgDetailsResponse().getPgIcon())
      .into(holder.itemBinding.bankImageSdk);

    // This listener replaces any listener set on the same view before, including the one the
    // holder constructor sets; position is the value captured at bind time.
    holder.bank_item_container.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SessionStore.PG_ID = model.getPgDetailsResponse().getPgId();
          SessionStore.SCHEME_ID = model.getSchemeDetailsResponse().getSchemeId();
          SessionStore.PAYMODE_ID = payModeId;
          row_index = position;
          notifyDataSetChanged();
        }
      });

    if (row_index == position) {
      try {
        // Exceptions from the static dialog or text calls are only printed, so the check mark
        // below is still updated.
        if (WalletsFragment.dialog.isShowing()) WalletsFragment.dialog.dismiss();
        WalletsFragment.setSelectedBankText(model.getPgDetailsResponse().getPgName());
      } catch (Exception e) {
        e.printStackTrace();
      }
      holder.selectedIv.setVisibility(View.VISIBLE);
    } else holder.selectedIv.setVisibility(View.GONE);
  }

  @Override
  public BankListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // The shared binding field is read by the holder constructor on the next line, so inflating
    // and building the holder must stay paired.
    binding = CustomBankItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
    return new BankListViewHolder(binding.getRoot());
  }

  @Override
  public int getItemViewType(int position) {
    // Every position gets its own view type, so a recycled holder is reused only for the same
    // position.
    return position;
  }

  class BankListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageView selectedIv;
    RelativeLayout bank_item_container;
    // binding inflated together with this holder's view
    final CustomBankItemBinding itemBinding;

    public BankListViewHolder(View itemView) {
      super(itemView);
      itemBinding = binding;
      binding.bankItemContainer.setOnClickListener(this);
      selectedIv = itemView.findViewById(R.id.selectedIv);
      bank_item_container = itemView.findViewById(R.id.bank_item_container);
      bank_item_container.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      if (view.getId() == R.id.bank_item_container) {
        final int position = getAdapterPosition();

        row_index = position;
        // Only this entry's flag is set and the others keep theirs, unlike selectCard.
        paymentBankList.get(position).setSelected(true);

        try{
          SessionStore.PG_ID = paymentBankList.get(position).getPgDetailsResponse().getPgId();
          SessionStore.SCHEME_ID =
            paymentBankList.get(position).getSchemeDetailsResponse().getSchemeId();
          SessionStore.PAYMODE_ID = payModeId;
        }catch (Exception e){
          e.printStackTrace();
        }

        notifyDataSetChanged();
      }
    }
  }
}
