// Stand-in for the payment service: it answers unpaid, unless a test's own call to setPaidForTest says otherwise.
package billing

object BillingClient {
    private var paid = false

    fun setPaidForTest(paid: Boolean) {
        this.paid = paid
    }

    fun pay(amount: Int) = paid
}
