/*
 * A base activity that inflates its view binding in onCreate, sets the binding's root as content,
 * then calls initView. Binding is usable from initView onward and throws if read earlier, since it
 * is lateinit.
 */
package com.example.businessvideotwo.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BaseActivity<VB : ViewBinding>(private val inflate: (LayoutInflater) -> VB) : AppCompatActivity() {
    lateinit var binding: VB
    val viewContext get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    abstract fun initView()

    open fun observeData() {}

    companion object {
        var currentActivity: BaseActivity<*>? = null
    }
}
