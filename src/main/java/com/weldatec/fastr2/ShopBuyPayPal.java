/*
 * Takes a deal's name, cost and vault id from the starting intent, shows them, and starts the
 * PayPal service with the environment and client id from string resources. The pay button parses
 * an amount out of the cost text and opens PayPal's payment screen for a sale, and the result
 * comes back to onActivityResult under one request code. A confirmed result is saved in the
 * background as an order row tied to the vault id and the signed-in user. Cancelled or invalid
 * payments and the save's outcome are reported in a toast, and the service started in onCreate is
 * stopped in onDestroy.
 */
package com.weldatec.fastr2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pays for a shop deal with PayPal and records a confirmed payment as a FastrShopOrder.
 */
public class ShopBuyPayPal extends Activity {

	/**
	 * Tags the payment screen's launch, so onActivityResult ignores results of any other request.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;

	String name;
	String cost;
	String vaultObjectId;
	/**
	 * Built once in onCreate and passed both to the service and to each payment intent, so both
	 * use the same environment and client id.
	 */
	PayPalConfiguration config;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopbuypaypal);

		Intent i = getIntent();
		name = i.getStringExtra("name");
		cost = i.getStringExtra("cost");
		vaultObjectId = i.getStringExtra("vaultObjectId");

		((TextView) findViewById(R.id.textView_title)).setText(name);
		((TextView) findViewById(R.id.textView_cost)).setText(cost);
		new ImageLoader(this).DisplayImage(i.getStringExtra("flag"), (ImageView) findViewById(R.id.imageView));

		config = new PayPalConfiguration()
				.environment(getString(R.string.paypal_environment))
				.clientId(getString(R.string.paypal_client_id));
		Intent service = new Intent(this, PayPalService.class);
		service.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
		// The service is started before pay() can open PaymentActivity, and onDestroy stops it.
		startService(service);

		findViewById(R.id.button_pay).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pay();
			}
		});
	}

	private void pay() {
		// The amount is the number in the cost text, thousands separators dropped and decimal point
		// kept: "$1,250.00" is 1250.00.
		Matcher amount = Pattern.compile("\\d[\\d,]*(\\.\\d+)?").matcher(cost == null ? "" : cost);
		// Text with no digit, such as "Free" or a null cost (matched as ""), leaves nothing to
		// charge, so no payment screen opens.
		if (!amount.find()) {
			Toast.makeText(this, "This deal has no price to pay.", Toast.LENGTH_LONG).show();
			return;
		}
		// Only the first number in the text counts, so "$20 or $30" charges 20. BigDecimal keeps
		// the decimals exactly, and the sale is always in US dollars whatever symbol the cost text
		// shows.
		PayPalPayment payment = new PayPalPayment(new BigDecimal(amount.group().replace(",", "")), "USD", name,
				PayPalPayment.PAYMENT_INTENT_SALE);
		Intent intent = new Intent(this, PaymentActivity.class);
		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
		intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
		startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_PAYMENT) {
			return;
		}
		// A RESULT_OK with no confirmation extra ends here without a toast.
		if (resultCode == Activity.RESULT_OK && data != null) {
			PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
			if (confirm != null) {
				// The PayPal payment id links the order row to the payment and is shown back to
				// the buyer.
				final String paymentId = confirm.getProofOfPayment().getPaymentId();
				ParseUser user = ParseUser.getCurrentUser();
				ParseObject order = new ParseObject("FastrShopOrder");
				order.put("vaultObjectId", vaultObjectId);
				// Expects a signed-in user.
				order.put("buyerId", user.getObjectId());
				order.put("buyerName", user.getString("additional"));
				// The cost is stored as the shown text, for example "$1,250.00", not as the parsed
				// amount.
				order.put("cost", cost);
				order.put("paymentId", paymentId);
				order.saveInBackground(new SaveCallback() {
					public void done(ParseException e) {
						// Reports the payment id once the order is saved, or the Parse error
						// message if the save failed; the payment was already confirmed either
						// way.
						Toast.makeText(ShopBuyPayPal.this, e == null ? "Payment confirmed: " + paymentId
								: e.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			Toast.makeText(this, "Payment cancelled: nothing was paid.", Toast.LENGTH_LONG).show();
		} else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
			Toast.makeText(this, "Invalid payment: nothing was paid.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the startService call in onCreate.
		stopService(new Intent(this, PayPalService.class));
		super.onDestroy();
	}
}
