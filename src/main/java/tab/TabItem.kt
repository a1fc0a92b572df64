package tab

import android.graphics.drawable.Drawable
import android.os.Bundle

/**
 * One tab of the home screen's bottom bar: menu [id], [title] and [icon], the [type] of page it
 * shows (1 personal, else a channel) and the [bundle] handed to that page.
 */
data class TabItem(
    val id: Int,
    val title: String,
    val icon: Drawable,
    val type: Int,
    val bundle: Bundle
)
