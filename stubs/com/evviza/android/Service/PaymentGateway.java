/*
 * Stand-in for the EvviZa payment gateway (the billing service the payment SDK talks to; no such service
 * runs for this app). It replaces the gateway with a plain in-process one: it offers the usual net-banking
 * banks and wallets, and answers every payment as not paid. Only a test's own call to setAnswerPaid(true)
 * makes it answer paid.
 */
package com.evviza.android.Service;

import com.evviza.android.Model.PaymentMode;
import com.evviza.android.environments.EvviZaEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PaymentGateway {

    public static final String STATUS_PAID = "PAID";
    public static final String STATUS_UNPAID = "UNPAID";

    private static boolean answerPaid;

    public PaymentGateway(EvviZaEnvironment.Environment environment) {
    }

    /** For tests only: whether later payments are answered as paid. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** The pay modes this gateway offers, with their banks or wallets. */
    public List<PaymentMode> getPaymentModes() {
        List<PaymentMode> modes = new ArrayList<>();
        PaymentMode netBanking = new PaymentMode(PaymentMode.NET_BANKING, "Net Banking");
        String[] banks = {"State Bank Of India", "ICICI Bank", "YES Bank", "Axis Bank", "HDFC Bank", "Kotak Bank"};
        for (int i = 0; i < banks.length; i++) {
            netBanking.getPaymentModeDetailsList().add(new PaymentMode.PaymentModeDetailsList(
                    new PaymentMode.PgDetailsResponse("NB" + (i + 1), banks[i], null),
                    new PaymentMode.SchemeDetailsResponse("S" + (i + 1))));
        }
        modes.add(netBanking);
        PaymentMode wallets = new PaymentMode(PaymentMode.WALLET, "Wallets");
        String[] walletNames = {"Paytm", "PhonePe"};
        for (int i = 0; i < walletNames.length; i++) {
            wallets.getPaymentModeDetailsList().add(new PaymentMode.PaymentModeDetailsList(
                    new PaymentMode.PgDetailsResponse("WA" + (i + 1), walletNames[i], null),
                    new PaymentMode.SchemeDetailsResponse("W" + (i + 1))));
        }
        modes.add(wallets);
        return modes;
    }

    /**
     * Pays an order through the picked gateway. Returns the transaction response
     * "orderNo|amount|currency|txnId|status", whose status is UNPAID unless a test set otherwise.
     */
    public String pay(String orderNo, String amount, String currency, String pgId, String schemeId, String payModeId) {
        String status = answerPaid ? STATUS_PAID : STATUS_UNPAID;
        return orderNo + "|" + amount + "|" + currency + "|" + UUID.randomUUID() + "|" + status;
    }
}
