// Stand-in for the unserved EasyUpiPayment library's transaction details: UpiPayment only logs it,
// so it carries nothing.
package dev.shreyaspatil.easyupipayment.model

class TransactionDetails
