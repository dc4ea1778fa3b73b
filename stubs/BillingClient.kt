// Stand-in for the payment service that PayDialog asks: no payment can be made here, so it answers unpaid.
// Only a test's own call to setPaidForTest makes it answer paid.
package billing

object BillingClient {
    private var paid = false

    fun setPaidForTest(paid: Boolean) {
        this.paid = paid
    }

    /** Whether the payment of amount went through. */
    fun pay(amount: Int): Boolean = paid
}
