/*
 * Runs one payment: onCreate reads the order from the intent extras, resets the picked option in
 * SessionStore, registers EvviZa for the result broadcast, loads the offered pay modes and shows
 * the wallet or net banking fragment. The fragments read modes back through getPaymentMode and
 * keep the user's pick in SessionStore, and pay sends that pick with the order to the gateway.
 * Both pay and the back key end in sendResult, which broadcasts synchronously and then finishes,
 * and onDestroy unregisters the receiver.
 */
package com.evviza.android.UI.Activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evviza.android.EvviZa;
import com.evviza.android.Model.PaymentMode;
import com.evviza.android.R;
import com.evviza.android.Service.PaymentGateway;
import com.evviza.android.Service.ServiceGenerator;
import com.evviza.android.UI.Fragment.NetBankingFragment;
import com.evviza.android.UI.Fragment.WalletsFragment;
import com.evviza.android.Utils.SessionStore;
import com.evviza.android.databinding.ActivityPaymentDetailBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment screen EvviZa opens: shows the customer, lets the user pick a bank or wallet, pays the
 * order through the gateway and broadcasts the outcome to EvviZa, which calls the app's callback.
 */
public class PaymentDetailActivity extends AppCompatActivity {

    public static final String ACTION_PAYMENT_RESULT = "com.evviza.android.PAYMENT_RESULT";

    private ActivityPaymentDetailBinding binding;
    private Bundle order;
    private List<PaymentMode> paymentModes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPaymentDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Missing extras become an empty Bundle, so the later getString calls fall back to their
        // defaults or null instead of throwing.
        order = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // Clearing first means a pick left over from an earlier payment is neither paid nor
        // reported.
        SessionStore.clear();
        LocalBroadcastManager.getInstance(this).registerReceiver(EvviZa.getInstance(), new IntentFilter(ACTION_PAYMENT_RESULT));

        // customer details are "id|email|phone|..."
        String[] customer = order.getString("cust_details", "").split("\\|", -1);
        // The -1 split limit keeps empty fields, so "7||555" still puts the phone at index 2; a
        // shorter string leaves the missing fields blank.
        binding.userContactEmailSdk.setText(customer.length > 1 ? customer[1] : "");
        binding.userContactNumSdk.setText(customer.length > 2 ? customer[2] : "");

        binding.progressBarSdkMain.setVisibility(View.VISIBLE);
        // Must run before the fragment is added below, because the fragment's onCreateView reads
        // this list through getPaymentMode.
        paymentModes = ServiceGenerator.getGateway().getPaymentModes();
        binding.progressBarSdkMain.setVisibility(View.GONE);
        binding.progressBarSdk.setVisibility(View.GONE);

        ArrayList<String> payModes = order.getStringArrayList("isPaymode");
        // Wallets open first only when the order allows wallets but not net banking; for example
        // ["WA"] gives WalletsFragment, while ["NB","WA"], an empty list or no list gives
        // NetBankingFragment.
        boolean walletsOnly = payModes != null && payModes.contains(PaymentMode.WALLET) && !payModes.contains(PaymentMode.NET_BANKING);
        // After recreation the fragment manager restores the earlier fragment, so one is added
        // only on first creation; commitNow finishes the transaction before onCreate goes on.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, walletsOnly ? new WalletsFragment() : new NetBankingFragment())
                    .commitNow();
        }

        binding.payOutButtonCard.setText(R.string.evviza_pay);
        binding.payOutButtonCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    /** The offered pay mode with this id, or null. */
    public PaymentMode getPaymentMode(String payModeId) {
        // The first mode with a matching id wins if the same id appears more than once.
        for (PaymentMode mode : paymentModes) {
            if (mode.getPayModeId().equals(payModeId)) {
                return mode;
            }
        }
        return null;
    }

    private void pay() {
        // A null or empty gateway id means nothing was picked, so nothing is sent and the screen
        // stays open.
        if (SessionStore.PG_ID == null || SessionStore.PG_ID.isEmpty()) {
            Toast.makeText(this, R.string.evviza_select_option, Toast.LENGTH_SHORT).show();
            return;
        }
        binding.progressBarSdk.setVisibility(View.VISIBLE);
        String txnResponse = ServiceGenerator.getGateway().pay(order.getString("orderNo"), order.getString("amount"),
                order.getString("currency"), SessionStore.PG_ID, SessionStore.SCHEME_ID, SessionStore.PAYMODE_ID);
        binding.progressBarSdk.setVisibility(View.GONE);
        // The result is read from the response's last field: only a response ending in "|"
        // followed by STATUS_PAID counts as paid, and any other answer is reported as code 3.
        boolean paid = txnResponse.endsWith("|" + PaymentGateway.STATUS_PAID);
        sendResult(paid ? 1 : 3, null, txnResponse);
    }

    @Override
    public void onBackPressed() {
        // Back is treated as a cancel and does not call super; sendResult finishes the activity
        // instead.
        sendResult(2, getString(R.string.evviza_payment_cancelled), null);
    }

    /** Code 1 paid, 2 cancelled, 3 not paid: EvviZa.onReceive turns it into the callback. */
    private void sendResult(int code, String message, String txnResponse) {
        Intent result = new Intent(ACTION_PAYMENT_RESULT);
        result.putExtra("code", code);
        result.putExtra("message", message);
        result.putExtra("txn_response", txnResponse);
        // Joined as pgId|schemeId|payModeId; a field that was never picked is written as the text
        // "null", as on a cancel before any choice.
        result.putExtra("pg_details", SessionStore.PG_ID + "|" + SessionStore.SCHEME_ID + "|" + SessionStore.PAYMODE_ID);
        result.putExtra("fraud_details", "");
        result.putExtra("other_details", order.getString("other_details"));
        // The synchronous send runs the receiver before finish is called, while it is still
        // registered; onDestroy removes it afterwards.
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(result);
        finish();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(EvviZa.getInstance());
        super.onDestroy();
    }
}
