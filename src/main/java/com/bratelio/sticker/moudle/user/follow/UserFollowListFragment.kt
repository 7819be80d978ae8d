/*
 * Shows a paged list of users for one user id, either the users it follows or its followers,
 * depending on a flag. onCreate reads the arguments set by newInstance and pushes them into the
 * view model before any view exists. onViewCreated then wires the list, pull-to-refresh, back
 * button and item taps, and starts feeding the view model's paging data into the adapter. The
 * binding exists only between onCreateView and onDestroyView, so view code goes through the
 * nullable binding.
 */
package com.bratelio.sticker.moudle.user.follow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import analytics2.EventTracker
import app.binding.UserFollowListFragmentBinding
import com.style.sticker.R
import app.content.ContentOpener
import app.follow.ui.UserFollowAdapter
import app.follow.ui.UserFollowListViewModel
import app.follow.ui.UserFollowLoadStateAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class UserFollowListFragment() : Fragment() {

  private val viewModel: UserFollowListViewModel by viewModels()
  private val adapter = UserFollowAdapter()

  /**
   * This stays empty until onCreate reads the arguments, and stays empty if the fragment was
   * created without them.
   */
  private var userId: String = ""
  private var following = false

  private var binding: UserFollowListFragmentBinding? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val args = arguments
    if (args != null) {
      userId = args.getString("user_id").orEmpty()
      following = args.getBoolean("following", false)

      // It is set in onCreate so the view model already has its inputs when initData starts
      // collecting in onViewCreated.
      viewModel.query = userId
      viewModel.refreshing = following
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    binding = UserFollowListFragmentBinding.inflate(inflater, container, false)
    return binding?.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The fragment outlives its view, so the binding is dropped here to stop holding destroyed
    // views.
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initView()
    initData()
    // For example, following = true logs "User_Following_Page_Show".
    EventTracker.logEventWithParams("User_${if (following) "Following" else "Follower"}_Page_Show")
  }

  private fun initView() {
    binding?.run {
      contentRv.layoutManager = LinearLayoutManager(requireContext())
      // The footer's retry action calls adapter.retry to re-run a failed page load.
      val stateAdapter = UserFollowLoadStateAdapter { adapter.retry() }
      contentRv.adapter = adapter.withLoadStateFooter(stateAdapter)
      titleTv.setText(if (following) R.string.tips_following else R.string.tips_followers)

      refreshContainer.setOnRefreshListener {
        adapter.refresh()
      }
      backBtn.setOnClickListener {
        requireActivity().finish()
      }
      // The prefix serves both as part of the event name and as the source label passed to the
      // opener.
      adapter.onItemClick = {
        val prefix = if (following) "Following" else "Follower"
        EventTracker.logEventWithParams("User_${prefix}_Item_Tap")
        ContentOpener.openUserById(requireActivity(), it.id, prefix)
      }
      adapter.onFollowClick = {
      }
    }
  }

  private fun initData() {
    // Collection is tied to the view lifecycle, so it stops when the view is destroyed.
    // collectLatest cancels the submit of an older PagingData when a newer one arrives.
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.pagingData.collectLatest {
        adapter.submitData(it)
      }
    }
  }

  companion object {

    /**
     * The argument keys must match the ones onCreate reads.
     */
    fun newInstance(
      userId: String,
      following: Boolean
    ): UserFollowListFragment {
      return UserFollowListFragment().apply {
        arguments = Bundle().apply {
          putString("user_id", userId)
          putBoolean("following", following)
        }
      }
    }

  }

}
