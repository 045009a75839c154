/*
 * Exercises ShopBuyPayPal. It turns a deal's cost text into a PayPal payment, starts PayPal's
 * payment screen for a result and saves a FastrShopOrder row once a payment is confirmed. Tests
 * open the screen with a name, a cost string and a deal id, press pay and feed a result back. They
 * then check the toast and count the orders for that deal id.
 */
package com.weldatec.fastr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.TestConfirmation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.UUID;

public class ShopBuyPayPalTest extends BackendTest {

    /**
     * Extras carry the deal's name, raw cost text and id; setup runs the whole create-to-resume
     * cycle.
     */
    static ShopBuyPayPal open(String cost, String dealId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopBuyPayPal.class)
                .putExtra("name", "Dinner for two").putExtra("cost", cost).putExtra("vaultObjectId", dealId);
        return Robolectric.buildActivity(ShopBuyPayPal.class, intent).setup().get();
    }

    /**
     * Returns null when the pay button starts nothing for a result.
     */
    static ShadowActivity.IntentForResult pay(ShopBuyPayPal activity) {
        activity.findViewById(R.id.button_pay).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    static int orders(String dealId) throws Exception {
        return new ParseQuery<ParseObject>("FastrShopOrder").whereEqualTo("vaultObjectId", dealId).count();
    }

    @Test
    public void payOpensPayPalsScreenAndBackingOutPaysNothing() throws Exception {
        signUp("Buyer");
        // A random deal id keeps orders saved by other runs out of the count.
        String dealId = "deal-" + UUID.randomUUID();
        ShopBuyPayPal activity = open("Only $1,250.00 tonight", dealId);
        // The activity starts PayPalService when it opens; the test runs that service itself and
        // registers its binder so PaymentActivity's bindService reaches it.
        Intent service = shadowOf(activity).getNextStartedService();
        PayPalService payPal = Robolectric.buildService(PayPalService.class, service).create().startCommand(0, 1).get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                service.getComponent(), payPal.onBind(service));

        ShadowActivity.IntentForResult started = pay(activity);
        PayPalPayment payment = started.intent.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        // "Only $1,250.00 tonight" becomes 1250.00: the words, dollar sign and thousands comma
        // drop out. BigDecimal equality also compares scale, so the amount must keep two decimals.
        assertEquals(new BigDecimal("1250.00"), new BigDecimal(payment.toJSONObject().getString("amount")));
        assertEquals("USD", payment.toJSONObject().getString("currency_code"));
        assertEquals("Dinner for two", payment.toJSONObject().getString("short_description"));

        PaymentActivity payPalScreen = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
        assertFalse(payPalScreen.isFinishing());
        // Backing out finishes PayPal's screen with its own result code and intent, which are
        // handed to the shop activity as the answer to its request.
        payPalScreen.onBackPressed();
        assertTrue(payPalScreen.isFinishing());
        ShadowActivity screen = shadowOf(payPalScreen);
        shadowOf(activity).receiveResult(started.intent, screen.getResultCode(), screen.getResultIntent());
        assertEquals("Payment cancelled: nothing was paid.", ShadowToast.getTextOfLatestToast());
        // settle gives any save time to land before the orders are counted.
        settle();
        assertEquals(0, orders(dealId));
    }

    @Test
    public void aCostWithNoNumberStartsNothing() throws Exception {
        signUp("Buyer");
        ShopBuyPayPal activity = open("Free entry", "deal");
        // "Free entry" has no digits, so no payment screen is started and a toast explains why.
        assertNull(pay(activity));
        assertEquals("This deal has no price to pay.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aConfirmedPaymentSavesAnOrder() throws Exception {
        signUp("Buyer");
        String dealId = "deal-" + UUID.randomUUID();
        ShopBuyPayPal activity = open("$8", dealId);
        ShadowActivity.IntentForResult started = pay(activity);
        PayPalPayment payment = started.intent.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        // TestConfirmation.confirmed builds the confirmation extra for this payment with id
        // PAY-123, returned with RESULT_OK.
        Intent result = new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION,
                TestConfirmation.confirmed(payment, "PAY-123"));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        // The order is saved in the background, so the toast naming the payment id is awaited
        // before querying.
        waitFor(() -> "Payment confirmed: PAY-123".equals(ShadowToast.getTextOfLatestToast()));
        ParseObject order = new ParseQuery<ParseObject>("FastrShopOrder").whereEqualTo("vaultObjectId", dealId).getFirst();
        assertEquals("PAY-123", order.getString("paymentId"));
        // The order keeps the cost text as given, not the parsed amount, along with the buyer's
        // username.
        assertEquals("$8", order.getString("cost"));
        assertEquals("Buyer", order.getString("buyerName"));
    }
}
