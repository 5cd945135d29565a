/*
 * Base activity that, in onCreate, sets the subclass's layout as content through data binding and
 * stores the returned binding for subclasses to use.
 */
package com.jalvenix.android.wedrive.common.kotlin.core

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity

abstract class BaseKotlinActivity<T : ViewDataBinding> : DZBaseActivity() {
    protected lateinit var binding: T
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // binding is lateinit, so subclasses must not read it before super.onCreate has run.
        binding = DataBindingUtil.setContentView(this, getLayoutResId())
    }

    @LayoutRes
    abstract fun getLayoutResId(): Int
}
