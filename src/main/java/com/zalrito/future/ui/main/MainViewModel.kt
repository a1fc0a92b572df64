/*
 * Builds the main screen's tab list from two string-array resources. Each collection of the flow
 * emits that list once: one channel tab per configured id, then the personal tab.
 */
package com.zalrito.future.ui.main

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import tab.TabItem
import cn.zalrito.future.R
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class MainViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Because this is a getter, each access returns a new cold flow, and each collection builds
     * items with freshly generated view ids.
     */
    val tabItems: Flow<List<TabItem>>
        get() = flow {
            val resources = getApplication<Application>().resources
            val channelIds = resources.getStringArray(R.array.main_tab_channel_id_array)
            // Names are paired with ids by index, so a names array shorter than the ids array
            // throws during the mapping.
            val channelNames = resources.getStringArray(R.array.main_tab_channel_name_array)
            // One tab per configured channel, followed by the personal tab.
            emit(
                channelIds.mapIndexed { index, channelId ->
                    createTabItem(getApplication(), channelId, channelNames[index])
                } + TabItem(
                    View.generateViewId(),
                    resources.getString(R.string.tab_alverix_title),
                    ContextCompat.getDrawable(getApplication(), R.drawable.icon_newboxview_messagecenter_tab)!!,
                    1,
                    Bundle.EMPTY
                )
            )
        }

    companion object {
        /**
         * Channel tabs use type 0 and carry a ChannelModel in the bundle that MainFragment passes
         * to FutureFlockTabFragment.newInstance. The !! throws if the drawable cannot be loaded.
         */
        private fun createTabItem(context: Context, channelId: String, name: String): TabItem {
            return TabItem(
                View.generateViewId(),
                name,
                ContextCompat.getDrawable(context, R.drawable.icon_newboxview_boxview_tab)!!,
                0,
                bundle = Bundle().also {
                    it.putParcelable(
                        "flock_channel_model_key",
                        ChannelModel().also {
                            it.pk = channelId
                            it.title = name
                            it.api_url = "https://api.example/flock.php?app_id=$channelId"
                        }
                    )
                }
            )
        }
    }
}
