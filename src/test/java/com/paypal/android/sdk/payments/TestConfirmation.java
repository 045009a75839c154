package com.paypal.android.sdk.payments;

/**
 * A confirmed payment such as PaymentActivity hands back, built by a test: no payment completes
 * here, so only a test's own call gives one.
 */
public final class TestConfirmation {
    private TestConfirmation() {
    }

    public static PaymentConfirmation confirmed(PayPalPayment payment, String paymentId) {
        // A sandbox, approved sale; the transaction id is "TX-" followed by the payment id.
        return new PaymentConfirmation(PayPalConfiguration.ENVIRONMENT_SANDBOX, payment,
                new ProofOfPayment("approved", paymentId, "2026-12-12T10:00:00Z", "sale", "TX-" + paymentId));
    }
}
