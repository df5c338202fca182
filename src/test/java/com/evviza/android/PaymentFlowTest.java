/*
 * Drives the EvviZa payment flow under Robolectric. A Builder filled by order() starts the payment
 * detail screen from a plain host activity, the test taps through bank selection and pay, and each
 * callback the library makes is recorded as a tagged string in calls. The tests check which screen
 * starts and that paying before a bank is picked makes no callback. They also check that a dialog
 * search narrows the bank list and sets the shown bank, and that an order with a blank id ends in
 * one error callback and no screen.
 */
package com.evviza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.evviza.android.UI.Activity.PaymentDetailActivity;
import com.evviza.android.environments.EvviZaEnvironment;
import com.evviza.android.listener.EvviZaPaymentCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Builder -> payment detail screen -> result broadcast -> callback; the gateway stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {

    /**
     * Each callback appends one tagged string, so the tests can check both which callbacks ran and
     * how many.
     */
    final List<String> calls = new ArrayList<>();
    String other; // the order's other details, as the result hands them back
    final EvviZaPaymentCallback callback = new EvviZaPaymentCallback() {
        public void onInitiatePaymentError(String m) { calls.add("error:" + m); }
        public void onPaymentComplete(String t, String p, String f, String o) { calls.add("paid:" + t); }
        // Only the unpaid path keeps its fourth argument, which the other-details check reads.
        public void onInitiatePaymentFailure(String t, String p, String f, String o) { calls.add("unpaid:" + t); other = o; }
        public void onPaymentCancelled(String m) { calls.add("cancelled"); }
    };

    /**
     * Sets every builder field the tests share; only the order id varies. The paymode list holds
     * just NB.
     */
    EvviZa.Builder order(Activity host, String orderId) {
        return new EvviZa.Builder(host, host, callback).setEnvironment(EvviZaEnvironment.Environment.TEST)
                .setMerchantDetail("agg", "M1", "key").setOrderId(orderId).setAmount(150)
                .setTransactionMode("INR", "SALE", "WEB", "IND").setResponseUrl("https://ok", "https://fail")
                .setCustomerDetails("C1", "a@b.org", "9876543210", "", "").setPaymodeList(new ArrayList<>(Arrays.asList("NB")));
    }

    @Test
    public void aPaymentThroughTheDetailScreenIsAnsweredUnpaid() {
        // Robolectric records started activities without launching them, so the detail screen is
        // built by hand from the recorded intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        order(host, "ORD-7").setOtherDetails("u1", "u2", "u3", "u4", "u5", "R1").start();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PaymentDetailActivity.class.getName(), next.getComponent().getClassName());
        PaymentDetailActivity screen = Robolectric.buildActivity(PaymentDetailActivity.class, next).setup().get();
        screen.findViewById(R.id.pay_out_button_card).performClick(); // no bank picked: nothing is paid
        assertTrue(calls.isEmpty());
        RecyclerView banks = screen.findViewById(R.id.netbanking_list_view);
        // RecyclerView creates row views only once it is measured and laid out; before that,
        // getChildAt returns null.
        banks.measure(0, 0);
        banks.layout(0, 0, 900, 2000);
        // Picks the second bank row.
        banks.getChildAt(1).findViewById(R.id.bank_item_container).performClick();
        screen.findViewById(R.id.pay_out_button_card).performClick();
        // Runs the queued main-thread work, so the result reaches the callback before the asserts.
        ShadowLooper.idleMainLooper();
        assertEquals(1, calls.size());
        // The first argument is a pipe-joined string with order id, amount and currency first and
        // status last, as in ORD-7|150|INR|…|UNPAID.
        assertTrue(calls.get(0), calls.get(0).startsWith("unpaid:ORD-7|150|INR|") && calls.get(0).endsWith("|UNPAID"));
        // The six other details come back joined with pipes, in the order they were given.
        assertEquals("u1|u2|u3|u4|u5|R1", other);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theBankSearchedAndPickedInTheDialogIsTheOneShown() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        order(host, "ORD-8").start();
        PaymentDetailActivity screen = Robolectric.buildActivity(PaymentDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Tapping the selector card opens the bank search dialog, found as the latest dialog
        // shown.
        screen.findViewById(R.id.netbanking_select_card).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.netbanking_dialog_recycle_view);
        lay(rows); // every bank listed
        ((SearchView) dialog.findViewById(R.id.netbanking_dialog_search_view)).setQuery("HDFC", false);
        // The search only changes the adapter, so the rows reflect it only after the next layout.
        lay(rows);
        assertEquals("HDFC Bank", ((TextView) rows.getChildAt(0).findViewById(R.id.dialog_bank_recycle_item_bank_text)).getText().toString());
        // Picking the filtered row must set the bank text on the screen.
        rows.getChildAt(0).findViewById(R.id.dialog_bank_recycle_item_container).performClick();
        lay(rows);
        TextView picked = screen.findViewById(R.id.netbanking_select_text);
        assertEquals("HDFC Bank", picked.getText().toString());
        screen.findViewById(R.id.netbanking_select_card).performClick(); // a new search picks no bank by itself
        ((SearchView) dialog.findViewById(R.id.netbanking_dialog_search_view)).setQuery("s", false);
        lay(rows);
        // Reuses the dialog found earlier. After a search that picks nothing, it must still be
        // showing and the shown bank must be unchanged.
        assertTrue(dialog.isShowing());
        assertEquals("HDFC Bank", picked.getText().toString());
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, and the fixed layout then gives the list a 900×2000
     * area to fill with rows.
     */
    static void lay(RecyclerView rows) {
        rows.measure(0, 0);
        rows.layout(0, 0, 900, 2000);
    }

    @Test
    public void anIncompleteOrderOpensNoScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An order id of one space counts as incomplete: no activity starts and exactly one
        // callback is recorded.
        order(host, " ").start();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(1, calls.size());
        // Passes the string only when it starts with error:, otherwise null, so any other callback
        // fails the check.
        assertNotNull(calls.get(0).startsWith("error:") ? calls.get(0) : null);
    }
}
