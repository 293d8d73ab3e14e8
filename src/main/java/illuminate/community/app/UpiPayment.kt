/*
 * Starts a UPI payment for a whole-number amount through the EasyUpiPayment library and logs each
 * request parameter. pay builds the request from the fixed payee constants, a time-based
 * transaction id and the formatted amount. It then attaches a status listener and opens the
 * payment UI. Exceptions raised while building or starting are caught, logged and shown as a short
 * toast. The caller never receives a result or an error back.
 */
package illuminate.community.app

import android.app.Activity
import android.util.Log
import android.widget.Toast
import dev.shreyaspatil.easyupipayment.EasyUpiPayment
import dev.shreyaspatil.easyupipayment.listener.PaymentStatusListener
import dev.shreyaspatil.easyupipayment.model.TransactionDetails
import java.util.Locale

object UpiPayment {

    private const val UPI_ID = "examplepayee@examplebank"

    private const val PAYEE_NAME = "Example Payee"

    fun pay(activity: Activity, amount: Int) {
        try {
            // The id is "LH" followed by the current epoch milliseconds and also serves as the
            // reference id, so two calls made in the same millisecond share an id.
            val transactionId = "LH${System.currentTimeMillis()}"
            // Locale.US keeps a dot as the decimal separator whatever the device locale, so an
            // amount of 50 becomes "50.00".
            val formattedAmount = String.format(Locale.US, "%.2f", amount.toDouble())

            Log.d("UPI_PAYMENT", "==============================")
            Log.d("UPI_PAYMENT", "Starting UPI payment")
            Log.d("UPI_PAYMENT", "UPI ID: $UPI_ID")
            Log.d("UPI_PAYMENT", "Payee Name: $PAYEE_NAME")
            Log.d("UPI_PAYMENT", "Amount: $formattedAmount")
            Log.d("UPI_PAYMENT", "Transaction ID: $transactionId")
            Log.d("UPI_PAYMENT", "Transaction Ref ID: $transactionId")

            val easyUpiPayment = EasyUpiPayment.Builder(activity)
                .setPayeeVpa(UPI_ID)
                .setPayeeName(PAYEE_NAME)
                .setTransactionId(transactionId)
                .setTransactionRefId(transactionId)
                .setDescription("Support LeadersHub")
                .setAmount(formattedAmount)
                .build()

            // The listener callbacks only write to the log, so outcomes are neither stored nor
            // passed back to the caller.
            easyUpiPayment.setPaymentStatusListener(object : PaymentStatusListener {
                fun onTransactionSuccess() {
                    Log.d("UPI_PAYMENT", "Transaction successful")
                }

                fun onTransactionSubmitted() {
                    Log.d("UPI_PAYMENT", "Transaction submitted")
                }

                override fun onTransactionCompleted(transactionDetails: TransactionDetails) {
                    Log.d("UPI_PAYMENT", "Transaction completed: $transactionDetails")
                }

                override fun onTransactionCancelled() {
                    Log.d("UPI_PAYMENT", "Transaction cancelled")
                }
            })

            Log.d("UPI_PAYMENT", "Starting payment UI")
            // The payment outcome arrives later through the listener, not from this call.
            easyUpiPayment.startPayment()

        } catch (e: Exception) {
            // Failures from building or launching the payment end here.
            Log.e("UPI_PAYMENT", "Unable to start UPI payment", e)
            Toast.makeText(
                activity,
                "Unable to start UPI payment",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
