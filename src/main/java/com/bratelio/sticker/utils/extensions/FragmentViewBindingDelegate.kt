/*
 * Creates a fragment's view binding on first read and caches it until the view or the fragment is
 * destroyed. At construction the delegate registers an observer on the fragment lifecycle. On
 * fragment create, that observer watches viewLifecycleOwnerLiveData forever and hooks each new
 * view lifecycle so its destroy clears the cache. On fragment destroy, it removes both observers
 * and clears the cache.
 */
package com.bratelio.sticker.utils.extensions

import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentViewBindingDelegate<T : ViewBinding>(
    private val fragment: Fragment,
    private val viewBindingFactory: (View) -> T,
) : ReadOnlyProperty<Fragment, T> {

    private val observer = InternalLifecycleObserver()
    @Suppress("PropertyName")
    private var _viewBinding: T? = null

    init {
        fragment.lifecycle.addObserver(observer)
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        _viewBinding?.let { return it }
        // Reading before the view exists throws from requireView(). The result is cached, so later
        // reads reuse it until a destroy callback nulls it.
        return viewBindingFactory(thisRef.requireView()).also { _viewBinding = it }
    }

    private inner class InternalLifecycleObserver : DefaultLifecycleObserver {
        /**
         * Safe calls skip null emissions, which arrive when the view is gone.
         */
        private val observer: Observer<LifecycleOwner> =
            Observer { viewLifecycleOwner ->
                viewLifecycleOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        _viewBinding = null
                    }
                })
                Log.d("ViewBindingDelegate", "监听 viewLifecycleOwner, $fragment")
            }

        override fun onCreate(owner: LifecycleOwner) {
            // 监听 viewLifecycleOwner 的变化
            fragment.viewLifecycleOwnerLiveData.observeForever(observer)
        }


        override fun onDestroy(owner: LifecycleOwner) {
            // 自身没必要监听了
            fragment.viewLifecycleOwnerLiveData.removeObserver(observer)
            fragment.lifecycle.removeObserver(this)
            // 销毁绑定
            _viewBinding = null
            Log.d("ViewBindingDelegate", "LifecycleOwner 销毁 binding ，$fragment")
        }
    }
}
