/*
 * Routes several unrelated callbacks through one object: each callback casts the constructor's
 * target to the type it needs, namely the splash activity, a download manager, a topic string, a
 * latch or a billing helper. A wrong target type fails with ClassCastException. The two then
 * methods form a chain: the first subscribes to the topic held in target, and the second counts a
 * latch down once that task succeeds. The purchase callback writes its outcome into shared
 * Lorsanix state and then signals the helper's listener.
 */
package app.billing

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.model.GuideSetting
import com.au.lorsanix.ui.splash.SplashActivity
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.scheduler.RequirementsWatcher
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

import app.repository.SettingRepository

import java.util.ArrayList
import java.util.concurrent.CountDownLatch

import org.json.JSONArray
import org.json.JSONObject

/**
 * 여러 콜백 인터페이스를 하나의 클래스로 구현하고, 생성 시 받은 대상 객체의 타입에 따라 동작한다.
 */
class ResultListener(val target: Any) : ActivityResultCallback<ActivityResult>, RequirementsWatcher.Listener, Continuation<Any?, Any?>, SuccessContinuation<Any?, Any?> {

    /**
     * 튜토리얼 방문 여부에 따라 다음 화면으로 이동한다: the first guide answers RESULT_OK once visited; it is then
     * stored as shown (later starts skip it) and the splash goes on, otherwise it shows again.
     */
    override fun onActivityResult(result: ActivityResult) {
        val activity = target as SplashActivity

        if (result.resultCode == Activity.RESULT_OK) {

            SettingRepository().setGuideShown(GuideSetting.Type.First)
            activity.goToHome()

        } else {

            activity.goToTutorial()

        }
    }

    /**
     * Runs on every change, whichever requirements are unmet, and pushes the watcher's current
     * requirements onto the download manager.
     */
    override fun onRequirementsStateChanged(requirementsWatcher: RequirementsWatcher, notMetRequirements: Int) {
        val downloadManager = target as DownloadManager
        downloadManager.requirements = requirementsWatcher.requirements
    }

    /**
     * The previous task's result must be a FirebaseMessaging instance. The subscribe task is
     * returned so that the chain continues only after it completes.
     */
    override fun then(o: Any?): Task<Any?> {
        val topic: String = (target as String)
        val messaging = o as FirebaseMessaging
        val task = messaging.subscribeToTopic(topic)
        @Suppress("UNCHECKED_CAST")
        return task as Task<Any?>
    }

    /**
     * Runs only after the preceding task succeeds. Counting down releases any thread waiting on
     * the latch; the null result carries nothing forward.
     */
    override fun then(task: Task<Any?>): Any? {
        val latch = target as CountDownLatch
        latch.countDown()
        return null
    }

    /**
     * Scans for the first purchase owning product aeon_subscription_01 and hands it to the helper.
     * If there is no match or the list is empty, the subscription is marked inactive. Either way,
     * the listener is notified and the whole list is stored.
     */
    fun onPurchasesQueried(billingResult: BillingResult, purchaseList: List<*>) {
        val helper : BillingHelper = target as BillingHelper
        purchaseList.toString()
            if (purchaseList.isNotEmpty()) {
                val iterator: MutableIterator<Purchase> = purchaseList.iterator() as MutableIterator<Purchase>

                var found: Purchase? = null
                var productIds: ArrayList<String> = ArrayList<String>()

                while (iterator.hasNext()) {
                    val element = iterator.next()
                    val purchase: Purchase = element
                    // Reset for each purchase so that a match reflects only the current purchase's
                    // products.
                    productIds = ArrayList<String>()

                    val purchaseJson = JSONObject(purchase.originalJson)
                    // Takes the productIds array when present, otherwise the single productId
                    // field; for example {"productIds":["a","b"]} yields [a, b].
                    if (purchaseJson.has("productIds")) {
                        val array: JSONArray? = purchaseJson.optJSONArray("productIds")
                        if (array != null) {
                            for (i in 0 until array.length()) {
                                productIds.add(array.optString(i))
                            }
                        }
                    } else if (purchaseJson.has("productId")) {
                        productIds.add(purchaseJson.optString("productId"))
                    }

                    if (productIds.contains("aeon_subscription_01")) {
                        found = element
                        break // stop at first match
                    }
                }

                if (found != null) {
                    val json = JSONObject(found.originalJson)
                    // A missing purchaseState reads as 1. Only a value of 4 becomes PENDING; any
                    // other value, such as 0 or 1, becomes PURCHASED.
                    val pState: Int =
                        json.optInt("purchaseState", 1)

                    val purchaseState: Int =
                        if (pState != 4) {
                            Purchase.PurchaseState.PURCHASED
                        } else {
                            Purchase.PurchaseState.PENDING
                        }

                    when (purchaseState) {
                        // 상태가 없거나 대기 중인 구매는 처리하지 않는다.
                        Purchase.PurchaseState.UNSPECIFIED_STATE, Purchase.PurchaseState.PENDING -> {}

                        Purchase.PurchaseState.PURCHASED -> helper.handlePurchase(found, false)

                        else ->
                            BillingHelper.logError("queryPurchaseAsyncResult: NO RESULT")
                    }
                } else {
                    Lorsanix.Accessors.getInstance()
                    Lorsanix.subscriptionActive = false
                }
            } else {
                Lorsanix.Accessors.getInstance()
                Lorsanix.subscriptionActive = false
            }

            // Reached on every path, match or not, after the subscription outcome has been
            // handled.
            val listener = helper.listener
            if(listener!=null){
                listener.onBillingReady()
            }

            // Stores the full queried list, not just the matched purchase.
            @Suppress("UNCHECKED_CAST")
            Lorsanix.purchases = purchaseList as List<Purchase>
        }

    }
