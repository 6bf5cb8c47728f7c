/*
 * Matches organization contents against the held item's content ID; a null item or inner item
 * compares content_id with null.
 */
package app.channel.callbacks

import app.content.model.Content2
import com.au.lorsanix.api.model.ChannelOrganization

class ContentIdMatchPredicate(private val item: Content2?) : (ChannelOrganization.Content) -> Boolean {
    override fun invoke(content: ChannelOrganization.Content) = (content.content_id == item?.item?.contentId)
}
