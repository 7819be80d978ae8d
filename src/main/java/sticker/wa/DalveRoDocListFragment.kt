package sticker.wa

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.binding.DalveRoDocDialogBinding
import app.util.SafHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The "sdcard" tab with scoped storage: the stickers WhatsApp keeps in its sticker folder, read
 * through the folder access the user granted. Without that access it shows the prompt that asks for
 * it; the picker's result comes back through the host activity's onActivityResult.
 */
class DalveRoDocListFragment : BaseFragment() {

    private var list: RecyclerView? = null
    private var prompt: DalveRoDocDialogBinding? = null
    private val adapter = UriAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = FrameLayout(inflater.context)
        list = RecyclerView(inflater.context).apply {
            layoutManager = GridLayoutManager(inflater.context, 3)
            adapter = this@DalveRoDocListFragment.adapter
        }
        root.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        prompt = DalveRoDocDialogBinding.inflate(inflater, root, true).apply {
            reAuthButton.setOnClickListener { activity?.let { SafHelper.requestTreeAccess(it) } }
            closeButton.setOnClickListener { this.root.visibility = View.GONE }
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        load(false)
    }

    private fun load(force: Boolean) {
        val permitted = !SafHelper.getPermittedWaUris().isNullOrEmpty()
        prompt?.root?.visibility = if (permitted) View.GONE else View.VISIBLE
        if (!permitted) {
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val uris = withContext(Dispatchers.IO) { ArrayList(SafHelper.listStickerUris(force)) }
            adapter.submit(uris)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SafHelper.SAF_REQUEST_TREE) {
            SafHelper.onTreeResult(resultCode, data)
            if (view != null) {
                load(true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        list = null
        prompt = null
    }

    private class UriAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val items = ArrayList<Uri>()

        fun submit(uris: List<Uri>) {
            items.clear()
            items.addAll(uris)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val size = parent.resources.displayMetrics.widthPixels / 3
            val image = ImageView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(size, size)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as ImageView).setImageURI(items[position])
        }

        override fun getItemCount(): Int = items.size
    }
}
