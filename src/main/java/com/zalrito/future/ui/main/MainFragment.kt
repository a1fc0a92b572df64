/*
 * Hosts a bottom navigation bar and swaps child fragments in a container as tabs are picked. Once
 * the view exists, it collects MainViewModel's tab list, adds a menu item per tab and maps each
 * tab id to a child fragment. showTab then hides the current child and shows or adds the chosen
 * one in a single transaction.
 */
package com.zalrito.future.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import cn.zalrito.future.R
import tab.TabItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalrito.SYLATO_Phone.flock.FutureFlockTabFragment
import com.zalrito.SYLATO_Phone.view.BaseFragment
import com.zalrito.future.ui.personal.FuturePersonalFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MainFragment : BaseFragment() {
    private var container: FrameLayout? = null
    private var navView: BottomNavigationView? = null
    /**
     * Keyed by TabItem.id; null outside the view's lifetime, which makes showTab return false.
     */
    private var fragments: MutableMap<Int, Fragment?>? = null
    private var currentFragment: Fragment? = null

    private val viewModel: MainViewModel by viewModels()

    private fun showTab(tab: TabItem, tag: String): Boolean {
        val fragment = fragments?.get(tab.id) ?: return false
        val tran = childFragmentManager.beginTransaction()
        currentFragment?.let { cur ->
            tran.hide(cur)
            // Capping the hidden child at STARTED leaves only the shown tab RESUMED.
            tran.setMaxLifecycle(cur, Lifecycle.State.STARTED)
        }
        if (fragment.isAdded) {
            tran.show(fragment)
            tran.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
        } else {
            // The tag must be "tab" plus the tab's index, because onViewCreated looks fragments up
            // by that tag after recreation.
            tran.add(R.id.future_container, fragment, tag)
        }
        currentFragment = fragment
        tran.commit()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ) = inflater.inflate(R.layout.fragment_future_main, group, false).also {
        container = it.findViewById(R.id.future_container)
        navView = it.findViewById(R.id.future_nav)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        container = null
        navView = null
        currentFragment = null
        fragments = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragments = ArrayMap()
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.tabItems.collectLatest { tabItems ->
                navView?.let { nav ->
                    tabItems.forEachIndexed { index, tab ->
                        nav.menu.add(Menu.NONE, tab.id, Menu.NONE, tab.title).setIcon(tab.icon)
                        // After recreation the child manager may still hold this fragment, so it
                        // is reused rather than duplicated; a restored visible one becomes
                        // currentFragment so the first showTab hides it.
                        fragments?.let { map ->
                            map[tab.id] = (childFragmentManager.findFragmentByTag("tab$index")
                                ?: tab.createFragment()).also {
                                if (it.isAdded && !it.isHidden) currentFragment = it
                            }
                        }
                    }
                    // An empty list shows nothing. selectedItemId is set before the listener is
                    // attached, so this selection does not run showTab a second time.
                    tabItems.getOrNull(0)?.let {
                        showTab(it, "tab0")
                        nav.selectedItemId = it.id
                    }
                    nav.setOnNavigationItemSelectedListener { item ->
                        tabItems.indexOfFirst { it.id == item.itemId }.takeIf { it >= 0 }?.let {
                            showTab(tabItems[it], "tab$it")
                        } ?: false
                    }
                }
            }
        }
    }

    companion object {
        // Type 1 is the personal tab; every other tab shows a channel.
        private fun TabItem.createFragment(): BaseFragment {
            return if (type == 1) {
                FuturePersonalFragment()
            } else {
                FutureFlockTabFragment.newInstance(bundle)
            }
        }
    }
}
