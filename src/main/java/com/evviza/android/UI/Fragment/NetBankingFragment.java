/*
 * Builds the net banking picker from the NB pay mode of the hosting PaymentDetailActivity: one
 * list of banks backs both a three-column grid and a dialog list with a search box. A search gives
 * the dialog adapter a filtered copy while the grid keeps the full list, and a pick in the dialog
 * redraws the grid through the RefreshBank callback. The binding and dialog are static so
 * setSelectedBankText can reach the current screen; onDestroyView dismisses and clears both.
 * WalletsFragment shares filter.
 */
package com.evviza.android.UI.Fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evviza.android.Model.PaymentMode;
import com.evviza.android.UI.Activity.PaymentDetailActivity;
import com.evviza.android.UI.Adapter.BankListAdapter;
import com.evviza.android.UI.Adapter.DialogBankListAdapter;
import com.evviza.android.databinding.DialogBankBinding;
import com.evviza.android.databinding.FragmentNetBankingBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Net banking: a grid of banks and a searchable dialog with every bank; picking one stores it in
 * SessionStore (through the adapters) and shows its name.
 */
public class NetBankingFragment extends Fragment {

    /**
     * Public and static so other classes can reach the dialog; a new one is made on each
     * onCreateView and the field is nulled in onDestroyView.
     */
    public static Dialog dialog;
    private static FragmentNetBankingBinding binding;

    /**
     * Does nothing when there is no view, for example after onDestroyView has cleared the binding.
     */
    public static void setSelectedBankText(String bankName) {
        if (binding != null) {
            binding.netbankingSelectText.setText(bankName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentNetBankingBinding.inflate(inflater, container, false);
        // The host must be PaymentDetailActivity, or the cast fails.
        PaymentMode mode = ((PaymentDetailActivity) requireActivity()).getPaymentMode(PaymentMode.NET_BANKING);
        // When the gateway offers no NB mode the grid is simply empty and the pay mode id falls
        // back to the constant.
        final List<PaymentMode.PaymentModeDetailsList> banks = mode != null ? mode.getPaymentModeDetailsList()
                : new ArrayList<PaymentMode.PaymentModeDetailsList>();
        String payModeId = mode != null ? mode.getPayModeId() : PaymentMode.NET_BANKING;

        final BankListAdapter bankListAdapter = new BankListAdapter(requireContext(), banks, payModeId);
        binding.netbankingListView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        binding.netbankingListView.setAdapter(bankListAdapter);

        // A fresh dialog for each view, so the static field points to the one built for the
        // current view.
        dialog = new Dialog(requireContext());
        DialogBankBinding dialogBinding = DialogBankBinding.inflate(inflater);
        dialog.setContentView(dialogBinding.getRoot());
        final DialogBankListAdapter dialogAdapter = new DialogBankListAdapter(requireContext(), banks, payModeId,
                new DialogBankListAdapter.RefreshBank() {
                    @Override
                    public void refresh() {
                        // The grid and the dialog share the same entries, so the grid only has to
                        // redraw to show a pick made in the dialog.
                        bankListAdapter.notifyDataSetChanged();
                    }
                });
        dialogBinding.netbankingDialogRecycleView.setLayoutManager(new LinearLayoutManager(requireContext()));
        dialogBinding.netbankingDialogRecycleView.setAdapter(dialogAdapter);
        dialogBinding.netbankingDialogSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change rebuilds the matches from the full list, so deleting letters brings
                // banks back.
                dialogAdapter.filterSearch(filter(banks, newText));
                return true;
            }
        });

        binding.netbankingSelectCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        binding.navBackNetbanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the activity's back handling, which reports the payment as
                // cancelled.
                requireActivity().onBackPressed();
            }
        });
        return binding.getRoot();
    }

    /**
     * Case-insensitive substring match on the gateway name that keeps the list order; "BA" keeps
     * "Axis Bank" and "Bank of Baroda" but drops "HDFC", and an empty text keeps every entry.
     */
    static List<PaymentMode.PaymentModeDetailsList> filter(List<PaymentMode.PaymentModeDetailsList> all, String text) {
        List<PaymentMode.PaymentModeDetailsList> found = new ArrayList<>();
        for (PaymentMode.PaymentModeDetailsList item : all) {
            if (item.getPgDetailsResponse().getPgName().toLowerCase().contains(text.toLowerCase())) {
                found.add(item);
            }
        }
        return found;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A dialog still showing is dismissed before the statics are cleared, so none stays tied
        // to a destroyed view and setSelectedBankText then has no screen to write to.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        binding = null;
    }
}
