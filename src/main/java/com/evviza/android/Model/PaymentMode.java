/*
 * Holds the payment options the gateway offers as a tree: each PaymentMode has an id and a list of
 * entries, and each entry pairs gateway details (id, name, icon) with a scheme id and a selected
 * flag. PaymentDetailActivity looks modes up by id against NET_BANKING or WALLET, and the
 * fragments hand an entry list to their adapters.
 */
package com.evviza.android.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * One way to pay (net banking, wallet) as the gateway offers it, with the banks or wallets under it.
 */
public class PaymentMode {

    /**
     * Ids that getPayModeId is compared with; PaymentDetailActivity also looks for them in the
     * order's isPaymode list to choose the first fragment.
     */
    public static final String NET_BANKING = "NB";
    public static final String WALLET = "WA";

    private String payModeId;
    /**
     * Starts empty and has no setter, so entries can only be added through the list the getter
     * returns.
     */
    private List<PaymentModeDetailsList> paymentModeDetailsList = new ArrayList<>();

    public PaymentMode(String payModeId, String payModeName) {
        this.payModeId = payModeId;
    }

    public String getPayModeId() {
        return payModeId;
    }

    /**
     * Returns the field itself, not a copy, so a change made through it is seen by every other
     * holder of this mode.
     */
    public List<PaymentModeDetailsList> getPaymentModeDetailsList() {
        return paymentModeDetailsList;
    }

    /** One bank or wallet of a pay mode. */
    public static class PaymentModeDetailsList {
        /**
         * False until setSelected is called; the constructor leaves it unset.
         */
        private boolean selected;
        /**
         * NetBankingFragment.filter calls getPgName on this without a null check, so an entry
         * shown in a searchable list needs it and its name to be non-null.
         */
        private PgDetailsResponse pgDetailsResponse;
        private SchemeDetailsResponse schemeDetailsResponse;

        public PaymentModeDetailsList(PgDetailsResponse pgDetailsResponse, SchemeDetailsResponse schemeDetailsResponse) {
            this.pgDetailsResponse = pgDetailsResponse;
            this.schemeDetailsResponse = schemeDetailsResponse;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public PgDetailsResponse getPgDetailsResponse() {
            return pgDetailsResponse;
        }

        public SchemeDetailsResponse getSchemeDetailsResponse() {
            return schemeDetailsResponse;
        }
    }

    /** The gateway (bank or wallet) behind an option. */
    public static class PgDetailsResponse {
        private String pgId;
        private String pgName;
        private String pgIcon;

        public PgDetailsResponse(String pgId, String pgName, String pgIcon) {
            this.pgId = pgId;
            this.pgName = pgName;
            this.pgIcon = pgIcon;
        }

        public String getPgId() {
            return pgId;
        }

        public String getPgName() {
            return pgName;
        }

        public String getPgIcon() {
            return pgIcon;
        }
    }

    /** The gateway scheme an option is paid through. */
    public static class SchemeDetailsResponse {
        private String schemeId;

        public SchemeDetailsResponse(String schemeId) {
            this.schemeId = schemeId;
        }

        public String getSchemeId() {
            return schemeId;
        }
    }
}
