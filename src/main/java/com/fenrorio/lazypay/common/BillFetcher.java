/*
 * Supplies a payment bill on request and reports the result through the given BillCallback.
 */
package com.fenrorio.lazypay.common;

public interface BillFetcher {
    void fetchBill(BillCallback callback);
}
