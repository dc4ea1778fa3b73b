/*
 * Dialogs for the video screen: an age confirmation, a payment prompt that charges through
 * BillingClient, and a consult form that submits through VideoDetailViewModel. Callers must set
 * the public fields before showing AgeDialog and PayDialog, because those two read them while
 * being created.
 */
package com.example.businessvideotwo.ui.dialog

import android.app.*
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import billing.BillingClient
import com.example.businessvideotwo.ui.viewmodel.VideoDetailViewModel

class AgeDialog(context: Context) : AlertDialog(context) {
    var minAge: Int? = null
    var listener: AgeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // A null minAge shows as 0.
        setMessage("${minAge ?: 0}岁以上可看")
        // Each button reports its own label as the chosen age.
        setButton(BUTTON_POSITIVE, "已满18周岁") { _, _ -> listener?.onAgeSelected("已满18周岁") }
        setButton(BUTTON_NEGATIVE, "未满18周岁") { _, _ -> listener?.onAgeSelected("未满18周岁") }
        super.onCreate(savedInstanceState)
    }

    fun interface AgeListener {
        fun onAgeSelected(ageLabel: String)
    }
}

class PayDialog(context: Context) : AlertDialog(context) {
    var price: String? = null
    var listener: PayListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The price text is parsed and truncated: "19.9" charges 19, and missing or unparsable
        // text charges 0.
        val amount = price?.toDoubleOrNull()?.toInt() ?: 0
        setMessage("¥$price")
        setButton(BUTTON_POSITIVE, "支付") { _, _ -> if (BillingClient.pay(amount)) listener?.onPaySuccess(amount) else listener?.onPayError(2) }
        setButton(BUTTON_NEGATIVE, "取消") { _, _ -> listener?.onCancel() }
        super.onCreate(savedInstanceState)
    }

    interface PayListener {
        fun onPayError(status: Int)
        fun onPaySuccess(status: Int)
        fun onCancel()
    }
}

class ConsultDialog(owner: Context) : DialogFragment() {
    var consultId = ""
    var type = 0
    /**
     * Must be assigned before submit is pressed, because the click reads it then.
     */
    lateinit var viewModel: VideoDetailViewModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val edit = EditText(requireContext())
        return AlertDialog.Builder(requireContext()).setView(edit).setPositiveButton("提交") { _, _ -> viewModel.submitConsult(consultId, type, edit.text.toString()) }.create()
    }
}
