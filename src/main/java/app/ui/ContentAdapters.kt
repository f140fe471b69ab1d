/*
 * The form the emissions screen builds its video-row ContentAdapter in, with the click handler as
 * the Kotlin named argument onClick (a Java constructor takes no named arguments), and the row
 * layout, item_video unless another is given.
 */
package app.ui

import app.guide.EmissionsClickHandler
import com.lorromex.samiptv.R

private typealias VideoRowAdapter = ContentAdapter

fun ContentAdapter(onClick: EmissionsClickHandler, layoutRes: Int = R.layout.item_video): ContentAdapter =
    VideoRowAdapter(onClick).also { it.layoutRes = layoutRes }
