package com.au.lorsanix.ui.channel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.content.model.Content2
import com.au.lorsanix.recommend.model.GunosyData

/**
 * State of the channel screens, shared by the activity's fragments (activityViewModels): the
 * channel and content shown, the list type, the screen mode flags and the analytics counters.
 */
class ChannelViewModel : ViewModel() {

    /** States of the channel screen */
    enum class ChannelViewState {
        ChannelViewStateLoading,
        ChannelViewStateReady,
        ChannelViewStateContent,
        Loaded,
        Failed
    }

    /** Channel lists: every channel, or the subscribed ones */
    enum class ListType { ALL, SUBSCRIBED }

    val channelViewState = MutableLiveData<ChannelViewState>()
    var listType: ListType = ListType.ALL

    /** Channel shown and the position in it */
    var channelId: Int? = null
    var channelPosition: Int = 0
    var selectedChannelId: Int? = null
    var badged: Boolean? = null
    var hPos: Int? = null
    var vPos: Int = 0
    var title: String? = null

    /** Content shown, the one after it and the favorite being changed */
    var content: Content2? = null
    var transitionContent: Content2? = null
    var favoriteContent: Content2? = null
    var leadTateFlg: Boolean? = null
    var gunosyData: GunosyData? = null

    /** Screen modes */
    var mode: Int = 0
    var pageMode: Int = 0
    var pageFlag: Int = 0
    var screenType: Int = 0
    var isNormalScreen: Boolean = true
    var isFullScreenUseCase: Boolean = false
    var isPauseUseCase: Boolean = false
    var isProgressUseCase: Boolean = false
    var shouldMuteOnStart: Int? = null
    var inputLocked: Boolean = false
    var isLocked: Boolean = false
    var skipAutoScroll: Boolean = false
    var confirmMode: Boolean? = null

    /** Analytics */
    var sessionId: String = ""
    var order: Int = 0
    var tateOrder: Int? = null
    var screenViewFlag: Boolean? = null
    var isFirstScreenView: Boolean = true

    /** Screen name sent with the screen view: the list type's name */
    fun typeName(): String = listType.name.lowercase()
}
