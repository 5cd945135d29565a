/*
 * A bottom sheet that marks the access level an item already has and reports which of three levels
 * the user picks. The caller builds it with the DZAccessType constructor and registers a
 * StringCallback. onViewCreated reads the write and delete flags to show exactly one check mark.
 * Each of the three buttons then passes a fixed string to the listener.
 */
package app.popup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.callback.StringCallback
import app.databinding.AccessTypeSheetBinding
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.storage.model.DZAccessType
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The no-argument constructor lets the framework recreate the fragment, but on that path
 * accessType is never assigned.
 */
class AccessTypeSheet(): BottomSheetDialogFragment() {

    /**
     * Only the secondary constructor assigns this, so reading it on an instance built without it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var accessType: DZAccessType

    constructor(accessType: DZAccessType) : this() {
        this.accessType = accessType
    }

    lateinit var binding: AccessTypeSheetBinding
        private set
    private var itemListener: StringCallback? = null

    fun setItemListener(itemListener: StringCallback) {
        this.itemListener = itemListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
        // Recreated by the system (rotation, process restore) without its item and listener: close at once.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_authority, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Mark the access level the current item already has
        if (accessType.write) {
            if (accessType.delete) {
                binding.accessAllCheck.visibility = View.VISIBLE
            } else {
                binding.accessWriteCheck.visibility = View.VISIBLE
            }
        } else {
            binding.accessReadCheck.visibility = View.VISIBLE
        }

        binding.accessAllButton.setOnClickListener {
            // The listener receives one of the literal strings ACCESS_TYPE_ALL, ACCESS_TYPE_WRITE
            // or ACCESS_TYPE_READ.
            itemListener?.onResult("ACCESS_TYPE_ALL")
        }

        binding.accessWriteButton.setOnClickListener {
            itemListener?.onResult("ACCESS_TYPE_WRITE")
        }

        binding.accessReadButton.setOnClickListener {
            itemListener?.onResult("ACCESS_TYPE_READ")
        }
    }
}
