/*
 * Builds three dialogs: a two-button confirm dialog with configurable text, a plain platform
 * alert, and a withdrawal dialog with confirm, cancel and link actions. The two fragments inflate
 * their own layouts into a bare Dialog with a transparent window, so the layout's own background
 * is what shows. They report clicks through the listener given to their constructor. Each button
 * handler notifies the listener first and then dismisses, so the callback runs while the dialog is
 * still showing. The confirm dialog's width is fixed in onCreateDialog, while the withdrawal
 * dialog sets its width in onResume.
 */
package app.confirmmode

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ComponentActivity
import androidx.fragment.app.DialogFragment
import databinding.DialogConfirmBinding
import app.ui.viewutil.setClickAction
import com.au.aeonch.R

object AlertDialogs
{
    // Callers set the text properties and backgroundRes after construction and before the fragment
    // is shown, because onCreateDialog reads them only once; later changes do not reach the views.
    class ConfirmDialogFragment(private val listener: DialogInterface.OnClickListener?) :
        DialogFragment()
    {
        private lateinit var binding: DialogConfirmBinding
        var title = ""
        var messageText = ""
        var positiveText = ""
        var negativeText = ""
        var backgroundRes: Int? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
        {
            val d = Dialog(requireContext())
            d.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Taps outside the dialog do not close it; here only the two buttons call dismiss.
            d.setCanceledOnTouchOutside(false)

            val v = requireActivity().layoutInflater.inflate(R.layout.dialog_confirm, null, false)
            binding = DialogConfirmBinding.bind(v)

            binding.title.text = title
            binding.message.text = messageText
            binding.positiveButton.text = positiveText
            binding.negativeButton.text = negativeText

            binding.positiveButton.setClickAction {
                // Passing the dialog and the DialogInterface button constant follows the platform
                // click contract, so a listener shared with AlertDialogs can tell which button was
                // pressed.
                listener?.onClick(d, DialogInterface.BUTTON_POSITIVE)
                dismiss()
            }
            binding.negativeButton.setClickAction {
                listener?.onClick(d, DialogInterface.BUTTON_NEGATIVE)
                dismiss()
            }

            // Left null, the layout keeps the background it declares.
            backgroundRes?.let {
                binding.root.setBackgroundResource(it)
            }

            d.setContentView(binding.root)
            // Ninety percent of the display width in pixels; for example, a 1080 px display gives
            // (1080 * 0.9).toInt() = 972, and the height stays as the window attributes already
            // had it.
            val dialogWidth = (resources.displayMetrics.widthPixels * 0.9).toInt()
            d.window!!.attributes = d.window!!.attributes.also {
                it.width = dialogWidth
            }
            return d
        }
    }

    // Shows a non-cancelable platform alert with an empty title and a single button labelled
    // positiveText, or "OK" when positiveText is null; the listener receives that button's click.
    fun show(ctx: ComponentActivity, message: String?, listener: DialogResultListener?, positiveText: String?)
    {
        val b = AlertDialog.Builder(ctx)
            .setCancelable(false)
            .setTitle("")
            .setMessage(message)
            .setPositiveButton(positiveText ?: "OK", listener)
            .setCancelable(false)

        b.create().show()
    }

    class WithdrawalDialogFragment(
        listener: WithdrawalListener?
    ) : DialogFragment() {
        /**
         * ダイアログ上のボタンやリンクのクリックイベントを外部に伝えるためのインターフェース。
         */
        interface WithdrawalListener {
            /**
             * 肯定ボタンがクリックされたときに通知される。
             */
            fun onConfirmClicked()

            /**
             * 否定ボタンがクリックされたときに通知される。
             */
            fun onCancelClicked()

            /**
             * リンクがクリックされたときに通知される。
             */
            fun onLinkClicked()
        }

        private val layoutRes: Int = R.layout.dialog_withdrawal

        private val listener: WithdrawalListener? = listener

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val d = Dialog(requireContext())
            d.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            d.setCanceledOnTouchOutside(false)

            val v = layoutInflater.inflate(layoutRes, null, false)

            val positiveButton = v.findViewById<TextView>(R.id.positive_button)
            val negativeButton = v.findViewById<TextView>(R.id.negative_button)
            val linkTextView = v.findViewById<TextView>(R.id.link)

            // 肯定ボタン
            positiveButton.setClickAction {
                listener?.onConfirmClicked()
                dismiss()
            }

            // 否定ボタン
            negativeButton.setClickAction {
                listener?.onCancelClicked()
                dismiss()
            }

            // リンク
            linkTextView.setClickAction {
                // Unlike the two buttons, the link leaves the dialog open after notifying the
                // listener.
                listener?.onLinkClicked()
            }

            // ダイアログのContentViewを設定
            d.setContentView(v)
            return d
        }

        /**
         * The layout is applied each time the fragment resumes. On API 30 and above the width
         * excludes the left and right system bar insets, so bounds of 1080 with no side insets
         * give (0.95 * 1080).toInt() = 1026 px. Older versions use the full default display size.
         */
        override fun onResume() {
            // ダイアログの幅を画面幅の95%に設定する
            val widthRatio = 0.95
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val wm = requireActivity().windowManager
                val metrics = wm.currentWindowMetrics
                val insets =
                    metrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
                val displayWidth =
                    metrics.bounds.width() - insets.left - insets.right
                val w = dialog!!.window
                w?.setLayout(
                    (widthRatio * displayWidth).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                w?.setGravity(Gravity.CENTER)
            } else {
                val w = dialog!!.window
                val size = Point()
                w!!.windowManager.defaultDisplay.getSize(size)
                val width = size.x
                w.setLayout(
                    (widthRatio * width).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                w.setGravity(Gravity.CENTER)
            }

            super.onResume()
        }
    }
}
