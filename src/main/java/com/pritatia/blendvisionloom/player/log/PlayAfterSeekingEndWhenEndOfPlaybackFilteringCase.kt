package com.pritatia.blendvisionloom.player.log

class PlayAfterSeekingEndWhenEndOfPlaybackFilteringCase : PlayLoggerImp.LogFilteringCase {
    /**
     * Nothing in this class sets this to true; it is set from outside.
     */
    var ifEndOfPlaybackReached = false
    var isSeekingEnded = false
    override fun shouldFiltered(event: VideoEvent): Boolean {
        // Only the first seek end sets the flag; further ones change nothing.
        if (!isSeekingEnded && event is VideoEvent.VideoSeekingEnded) {
            //if the seeking is happened, we want to determine if the seeking time is at the end of video
            //so we record the flag
            isSeekingEnded = true
        }

        if (ifEndOfPlaybackReached && event is VideoEvent.VideoPlaybackBegan) {
            /*
            if the end of playback is reached, and then the start of playback is happened,
            we guess the player is replaying, so reset the flag.
             */
            ifEndOfPlaybackReached = false
        }

        // A Play after a seek past the end is filtered. isSeekingEnded stays true, so later Play
        // events are filtered too until VideoPlaybackBegan clears the end flag.
        if (ifEndOfPlaybackReached && isSeekingEnded && event is VideoEvent.Play) {
            //if the end of playback is reached, seeking is happened, and then play is happened, return the arg is true
            return true
        } else if (isSeekingEnded && event is VideoEvent.Play) {
            /*
            if the seeking is happened, and then the play is happened,
            we guess the seeking time is not the end of video, reset the flag
             */
            isSeekingEnded = false
        }
        return false
    }
}
