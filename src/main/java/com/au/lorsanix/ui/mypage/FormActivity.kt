/*
 * Drives a three-step contact form inside one layout, where the input, confirm and complete steps
 * are the same views shown with different visibility, text and step images. The step field records
 * which step is on screen, and the forward and back buttons branch on it, so every change of step
 * sets the field and then calls the matching show method. The view model checks the input before
 * the confirm step and runs the send in its own coroutine scope. The state observer moves the
 * screen to the complete step when the view model reports Idle.
 */
package com.au.lorsanix.ui.mypage

import android.os.Bundle
import android.view.View

import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider

import app.analytics.EventBus
import app.analytics.PageScreenView
import app.base.BaseActivity
import app.ui.binding.FormBinding
import app.mypage.ui.FormViewModel
import app.ui.viewutil.ViewUtils

import com.au.aeonch.R

import kotlinx.coroutines.launch

/**
 * お問い合わせフォーム画面。入力 → 確認の順に表示を切り替える。
 */
class FormActivity : BaseActivity() {
    private lateinit var binding: FormBinding
    private lateinit var formViewModel: FormViewModel

    /**
     * Holds one of the three companion constants and starts at the input step; it must change
     * together with the show call that draws that step.
     */
    private var step = STEP_1_INPUT

    companion object {
        private const val STEP_1_INPUT = 1
        private const val STEP_2_CONFIRM = 2
        private const val STEP_3_COMPLETE = 3

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FormBinding.inflate(layoutInflater)

        setContentView(binding.root)

        formViewModel = ViewModelProvider(this)[FormViewModel::class.java]

        bindNavigation(binding.navi, 5)

        ViewUtils.setClickAction(binding.back) {
            finish()
        }
        // In the input step this validates and moves to confirm, and in the confirm step it sends.
        // In the complete step the button is hidden and the when has no branch for it, so nothing
        // happens.
        ViewUtils.setClickAction(binding.stepForward) {
            when (step) {
                STEP_1_INPUT -> {
                    val input_name = binding.editName.text.toString()
                    val input_mail = binding.editMail1.text.toString()
                    // The second mail field is read only to pass to validation; it is neither
                    // shown on the confirm step nor sent.
                    val input_mail2 = binding.editMail2.text.toString()
                    val input_question = binding.editText.text.toString()

                    // 入力が妥当なときだけ確認画面へ進む
                    if (formViewModel.validateFormAndRetriveInput(
                            input_name,
                            input_mail,
                            input_mail2,
                            input_question
                        )
                    ) {
                        step = STEP_2_CONFIRM

                        // The confirm labels are filled only here, so edits made after going back
                        // to input reach them only after the next successful validation.
                        binding.showName.text = input_name
                        binding.showMail.text = input_mail
                        binding.showText.text = input_question

                        showConfirmStep()
                    }
                }

                STEP_2_CONFIRM -> {
                    // The edit fields are hidden in this step but keep their text, so these values
                    // match what step 1 copied into the confirm labels.
                    val input_name = binding.editName.text.toString()
                    val input_mail = binding.editMail1.text.toString()
                    val input_question = binding.editText.text.toString()
                    // The send runs in the view model's scope rather than the activity's. Its
                    // outcome reaches the screen only through the state observer below.
                    formViewModel.viewModelScope.launch {

                        formViewModel.sendFormCoroutine(
                            name =  input_name, email =  input_mail, message =  input_question
                        )
                    }
                }

            }
        }
        // There is no branch for the input step, where this button is hidden. Going from confirm
        // to input keeps whatever is already in the edit fields.
        ViewUtils.setClickAction(binding.stepBack) {
            when (step) {
                STEP_2_CONFIRM -> {
                    step = STEP_1_INPUT
                    showInputStep()
                }

                STEP_3_COMPLETE -> {
                    step = STEP_2_CONFIRM
                    showConfirmStep()
                }

            }
        }


        // Progress shows or hides the loader titled with the contact string, and Message and Error
        // both show an alert without changing the step. Idle is the only state that advances the
        // form.
        formViewModel.state.observe(this) { state ->
            when (state) {
                is FormViewModel.UiState.Progress -> showProgress(if (state.show) getString(R.string.mypage_contact) else null)
                is FormViewModel.UiState.Message -> showAlert(state.message)
                is FormViewModel.UiState.Error -> showAlert(state.msg)
                // Switches to the complete step whatever the current step is.
                FormViewModel.UiState.Idle -> {
                    step = STEP_3_COMPLETE
                    showCompleteStep()
                }
            }
        }

        // Draws the first screen; the step field already holds the input step, so the two agree.
        showInputStep()

        // Posted on every onCreate, so a recreated activity reports the screen view again.
        EventBus.get().post(PageScreenView(getString(R.string.mypage_contact)))
    }

    /**
     * Shows the edit fields and hides the read-only labels. The edit fields keep any text typed
     * earlier, so returning from confirm keeps the input.
     */
    private fun showInputStep() {
        binding.description.text = "お客さまからのご質問をお問い合わせフォームにて受け付けております。" + "\n" +
                "ご記入の上、「入力内容の確認画面へ」を押してください。"

        binding.step1.setImageResource(com.au.aeonch.R.drawable.step1_on)
        binding.step2.setImageResource(com.au.aeonch.R.drawable.step2)
        binding.step3.setImageResource(com.au.aeonch.R.drawable.step3)

        binding.editName.visibility = View.VISIBLE
        binding.editMail1.visibility = View.VISIBLE
        binding.editMail2.visibility = View.VISIBLE
        binding.editText.visibility = View.VISIBLE

        binding.showName.visibility = View.GONE
        binding.showMail.visibility = View.GONE
        binding.showText.visibility = View.GONE

        binding.stepForward.visibility = View.VISIBLE
        binding.stepForward.text = "確認画面へ進む"

        binding.stepBack.visibility = View.GONE
    }

    /**
     * Mirrors the input step: the labels are shown, the edits are hidden, forward becomes the send
     * button and back is made visible.
     */
    private fun showConfirmStep() {
        val country_display =
            "入力内容をご確認し「お問い合わせを送信する」を押してください。"
        binding.description.text = country_display

        binding.step1.setImageResource(com.au.aeonch.R.drawable.step1)
        binding.step2.setImageResource(com.au.aeonch.R.drawable.step2_on)
        binding.step3.setImageResource(com.au.aeonch.R.drawable.step3)

        binding.editName.visibility = View.GONE
        binding.editMail1.visibility = View.GONE
        binding.editMail2.visibility = View.GONE
        binding.editText.visibility = View.GONE

        binding.showName.visibility = View.VISIBLE
        binding.showMail.visibility = View.VISIBLE
        binding.showText.visibility = View.VISIBLE

        binding.stepForward.visibility = View.VISIBLE
        binding.stepForward.text = "お問い合わせを送信する"

        binding.stepBack.visibility = View.VISIBLE


    }

    private fun showCompleteStep() {
        binding.description.text = "お問い合わせを受け付けました。"

        binding.step1.setImageResource(com.au.aeonch.R.drawable.step1)
        binding.step2.setImageResource(com.au.aeonch.R.drawable.step2)
        binding.step3.setImageResource(com.au.aeonch.R.drawable.step3_on)

        // Hides the labels and the forward button but leaves the edit fields as the earlier step
        // set them.
        binding.showName.visibility = View.GONE
        binding.showMail.visibility = View.GONE
        binding.showText.visibility = View.GONE

        // The back button's complete-step branch returns to the confirm step.
        binding.stepForward.visibility = View.GONE
        binding.stepBack.visibility = View.VISIBLE
    }


}
