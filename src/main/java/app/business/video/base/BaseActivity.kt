/*
 * Adds a step to the shared base activity's startup: once the binding is inflated and initView has
 * run, observeViewModel is called.
 */
package app.business.video.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

abstract class BaseActivity<VB : ViewBinding>(inflate: (LayoutInflater) -> VB) : com.example.businessvideotwo.base.BaseActivity<VB>(inflate) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeViewModel()
    }

    abstract fun observeViewModel()
}
