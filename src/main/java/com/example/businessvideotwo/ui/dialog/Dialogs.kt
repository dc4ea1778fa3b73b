package com.example.businessvideotwo.ui.dialog

import android.app.*
import android.content.Context
import android.os.Bundle
import android.widget.*
import androidx.fragment.app.DialogFragment
import billing.BillingClient
import com.example.businessvideotwo.ui.viewmodel.VideoDetailViewModel

abstract class ChoiceDialog(context: Context) : Dialog(context) {
    protected fun setChoices(text: String, vararg labels: String, onChoice: (String) -> Unit) = setContentView(LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(TextView(context).also { it.text = text })
        for (label in labels) addView(Button(context).also { it.text = label; it.setOnClickListener { dismiss(); onChoice(label) } })
    })
}

class AgeDialog(context: Context) : ChoiceDialog(context) {
    var minAge: Int? = null
    var listener: AgeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChoices("${minAge ?: 0}岁以上可看", "已满18周岁", "未满18周岁") { listener?.onAgeSelected(it) }
    }

    fun interface AgeListener {
        fun onAgeSelected(ageLabel: String)
    }
}

class PayDialog(context: Context) : ChoiceDialog(context) {
    var price: String? = null
    var listener: PayListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChoices("¥$price", "支付", "取消") {
            val amount = price?.toDoubleOrNull()?.toInt() ?: 0
            if (it == "取消") listener?.onCancel() else if (BillingClient.pay(amount)) listener?.onPaySuccess(amount) else listener?.onPayError(2)
        }
    }

    interface PayListener {
        fun onPayError(status: Int)
        fun onPaySuccess(status: Int)
        fun onCancel()
    }
}

class ConsultDialog(private val owner: Context) : DialogFragment() {
    var consultId = ""
    var type = 0
    lateinit var viewModel: VideoDetailViewModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val edit = EditText(owner)
        return AlertDialog.Builder(owner).setView(edit).setPositiveButton("提交") { _, _ -> viewModel.submitConsult(consultId, type, edit.text.toString()) }.create()
    }
}
