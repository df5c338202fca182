/*
 * Mirrors the net banking picker for the WA pay mode: one list of wallets backs a single-column
 * list and a searchable dialog, the search uses NetBankingFragment.filter, and a dialog pick
 * redraws the list through RefreshBank. Its static binding and dialog are separate from
 * NetBankingFragment's, set in onCreateView and cleared in onDestroyView, so setSelectedBankText
 * here writes only to the wallet screen.
 */
package com.evviza.android.UI.Fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evviza.android.Model.PaymentMode;
import com.evviza.android.UI.Activity.PaymentDetailActivity;
import com.evviza.android.UI.Adapter.DialogBankListAdapter;
import com.evviza.android.UI.Adapter.WalletsListAdapter;
import com.evviza.android.databinding.DialogBankBinding;
import com.evviza.android.databinding.FragmentWalletsBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Wallets: a list of wallets and a searchable dialog; picking one stores it in SessionStore (through
 * the adapters) and shows its name.
 */
public class WalletsFragment extends Fragment {

    /**
     * Public and static like its net banking counterpart; replaced on each onCreateView.
     */
    public static Dialog dialog;
    private static FragmentWalletsBinding binding;

    /**
     * Keeps the net banking method name but writes the wallet label, and does nothing once the
     * view is gone.
     */
    public static void setSelectedBankText(String walletName) {
        if (binding != null) {
            binding.fragWalletTvSelected.setText(walletName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWalletsBinding.inflate(inflater, container, false);
        // The host must be PaymentDetailActivity; with no WA mode offered, the list is empty and
        // the id falls back to WALLET.
        PaymentMode mode = ((PaymentDetailActivity) requireActivity()).getPaymentMode(PaymentMode.WALLET);
        final List<PaymentMode.PaymentModeDetailsList> wallets = mode != null ? mode.getPaymentModeDetailsList()
                : new ArrayList<PaymentMode.PaymentModeDetailsList>();
        String payModeId = mode != null ? mode.getPayModeId() : PaymentMode.WALLET;

        final WalletsListAdapter walletsListAdapter = new WalletsListAdapter(requireContext(), wallets, payModeId);
        binding.fragWalletRvList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.fragWalletRvList.setAdapter(walletsListAdapter);

        dialog = new Dialog(requireContext());
        // Reuses the bank dialog layout, so its views keep their net banking names.
        DialogBankBinding dialogBinding = DialogBankBinding.inflate(inflater);
        dialog.setContentView(dialogBinding.getRoot());
        final DialogBankListAdapter dialogAdapter = new DialogBankListAdapter(requireContext(), wallets, payModeId,
                new DialogBankListAdapter.RefreshBank() {
                    @Override
                    public void refresh() {
                        // Both adapters hold the same wallet entries, so a redraw is enough to
                        // show a pick made in the dialog.
                        walletsListAdapter.notifyDataSetChanged();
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
                // Filters the full wallet list by gateway name on every change; an empty query
                // shows every wallet again.
                dialogAdapter.filterSearch(NetBankingFragment.filter(wallets, newText));
                return true;
            }
        });

        binding.fragWalletCvSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        binding.navBackWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reports the payment as cancelled through the activity's own handling.
                requireActivity().onBackPressed();
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a dialog still showing before the statics are nulled, so no dialog stays tied
        // to a destroyed view.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        binding = null;
    }
}
