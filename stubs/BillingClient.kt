// Stand-in for the payment service: unpaid, unless a test calls setPaidForTest.
package billing

object BillingClient {
    private var paid = false

    fun setPaidForTest(paid: Boolean) {
        this.paid = paid
    }

    fun pay(amount: Int) = paid
}
