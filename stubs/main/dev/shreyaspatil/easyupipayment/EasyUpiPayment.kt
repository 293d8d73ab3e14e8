// Stand-in for the unserved EasyUpiPayment library, compiled with the app: only the members
// UpiPayment calls. No UPI app is ever opened; every payment answers unpaid, so the listener hears
// onTransactionCancelled().
package dev.shreyaspatil.easyupipayment

import android.app.Activity
import dev.shreyaspatil.easyupipayment.listener.PaymentStatusListener

class EasyUpiPayment private constructor() {

    private var listener: PaymentStatusListener? = null

    fun setPaymentStatusListener(listener: PaymentStatusListener) {
        this.listener = listener
    }

    fun startPayment() {
        listener?.onTransactionCancelled()
    }

    class Builder(activity: Activity) {
        fun setPayeeVpa(vpa: String): Builder = this
        fun setPayeeName(name: String): Builder = this
        fun setTransactionId(id: String): Builder = this
        fun setTransactionRefId(refId: String): Builder = this
        fun setDescription(description: String): Builder = this
        fun setAmount(amount: String): Builder = this
        fun build(): EasyUpiPayment = EasyUpiPayment()
    }
}
