/*
 * Builds a test screen that plays one DRM-protected DASH item and drives it from a panel of
 * buttons. onCreate inflates the button panel and builds a single MediaItem whose DRM licence
 * request carries a Bearer token from JwtSigner. It then hands that item to
 * BlendVisionLoomPlayer.presentPlayer inside the layout's container view. The player delivers its
 * controller later through onPlayerReady and stores it in playerController, which every button
 * handler reads.
 */
package com.au.lorsanix.debug

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.confirmmode.JwtSigner
import confirmmode.KKSPlayerHelper
import app.ui.binding.ButtonPanelBinding
import app.ui.viewutil.ViewUtils
import com.au.aeonch.R
import com.pritatia.blendvisionloom.player.BlendVisionLoomPlayer
import com.pritatia.blendvisionloom.player.configuration.MediaItem
import com.pritatia.blendvisionloom.player.configuration.PlayerContext
import com.pritatia.blendvisionloom.player.controller.BlendVisionPlayerController
import com.pritatia.blendvisionloom.player.error.ErrorEvent
import com.pritatia.blendvisionloom.player.eventListener.EventListener
import com.pritatia.blendvisionloom.player.log.VideoEvent

class KKSTestActivity: AppCompatActivity() {
    private lateinit var binding: ButtonPanelBinding
    /**
     * Stays null until onPlayerReady runs, and each click handler uses a safe call, so taps made
     * before the player is ready do nothing.
     */
    private  var playerController: BlendVisionPlayerController? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ButtonPanelBinding.inflate(layoutInflater)
        setContentView(binding.root);
        // The same id string is passed as the first MediaItem argument below, so changing one here
        // without the other splits the token from the item it is used for.
        val jwtSigner = JwtSigner.createToken("8b304db1-32f9-4c1e-81c8-109ae1798186")

        val mediaItems: MutableList<MediaItem> = ArrayList<MediaItem>()
        // The licence requests go to KKSPlayerHelper.portalUrl with this header, and the token is
        // built once in onCreate, so a new token needs a rebuilt configuration.
        val drmConfiguration = MediaItem.DrmConfiguration(KKSPlayerHelper.portalUrl, mapOf(
            "Authorization" to "Bearer $jwtSigner"
        ))
        // A single Source whose first argument is a thumbnails .vtt URL and whose manifest list
        // holds one DASH .mpd entry.
        val source = listOf(
            MediaItem.Source(
                "https://media-cdn.example/64ad702b-7839-4abd-97c0-1dfc23365385/thumbnail/thumbnails.vtt",
                listOf(
                    MediaItem.Manifest.createDash("https://media-cdn.example/1f6dc437-2f0b-4d5c-9926-4878e450f48c/dash_4d9fca76-a231-469d-bcc3-a42527631ad7.mpd")
                )
            )
        )
        val firstMediaItem = MediaItem(
            "8b304db1-32f9-4c1e-81c8-109ae1798186", "TITLE_OF_FIRST_ITEM", drmConfiguration, 0,
            source)
        mediaItems.add(firstMediaItem)

        // This lookup must come after setContentView(binding.root), or the container would not be
        // in the view hierarchy yet.
        val container = findViewById<FrameLayout>(R.id.container)
        BlendVisionLoomPlayer.presentPlayer(
            PlayerContext(
                this,
                container
            ), mediaItems, 0, object : EventListener {
                override fun onPlayerReady(controller: BlendVisionPlayerController) {
                    playerController = controller
                }
                override fun onVideoEvent(videoEvent: VideoEvent) {
                    videoEvent.toString()
                }
                // Returns true for every error, with no other handling in this activity.
                override fun onError(error: ErrorEvent): Boolean {
                    return true
                }
            })

        // --- Button Logic: using playerController (nullable) with safe calls ---
        ViewUtils.setClickAction(binding.firstButton) {
            playerController?.play()
        }

        ViewUtils.setClickAction(binding.secondButton) {
            playerController?.pause()
        }

        ViewUtils.setClickAction(binding.thirdButton) {
            playerController?.previous()
        }

        ViewUtils.setClickAction(binding.fourthButton) {
            playerController?.next()
        }

        ViewUtils.setClickAction(binding.fifthButton) {
            playerController?.rewind()
        }

        ViewUtils.setClickAction(binding.sixthButton) {
            playerController?.forward()
        }

        ViewUtils.setClickAction(binding.seventhButton) {
            playerController?.seek(3000)
        }

        ViewUtils.setClickAction(binding.eighthButton) {
            playerController?.showController(true)
        }

        ViewUtils.setClickAction(binding.ninthButton) {
            playerController?.showController(false)
        }

        ViewUtils.setClickAction(binding.tenthButton) {
            // The three fullscreen buttons call enterFullscreen with true, enterFullscreen with
            // false, and exitFullscreen.
            playerController?.enterFullscreen(true)
        }

        ViewUtils.setClickAction(binding.eleventhButton) {
            playerController?.enterFullscreen(false)
        }

        ViewUtils.setClickAction(binding.twelfthButton) {
            playerController?.exitFullscreen()
        }

        ViewUtils.setClickAction(binding.thirteenthButton) {
            // GONE also removes the scroll view's layout space, and nothing here makes it visible
            // again.
            binding.scrollView.visibility = View.GONE
        }




    }
}
