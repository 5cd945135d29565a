package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import fragment.CommonFragment

/**
 * Subclasses supply the layout through getLayoutId. The binding is set only in onCreateView.
 */
abstract class BindingFragment<T : ViewDataBinding> : CommonFragment() {
    /**
     * Throws if read before onCreateView, because the lateinit binding is still unset.
     */
    protected lateinit var binding: T

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // CommonFragment's onCreateView sets the context field the subclasses read; its view is not used.
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment host attaches the returned root view itself.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        return binding.root
    }
}
