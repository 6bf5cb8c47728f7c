package app.billing

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.ui.splash.SplashActivity
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.scheduler.RequirementsWatcher

import app.repository.SettingRepository

import j9.e0_2
import j9.h0_2

import java.util.ArrayList
import java.util.concurrent.CountDownLatch

import org.json.JSONArray

import t5.Task
import t5.h_2

/**
 * 여러 콜백 인터페이스를 하나의 클래스로 구현하고, 생성 시 받은 대상 객체의 타입에 따라 동작한다.
 */
class ResultListener(val target: Any) : ActivityResultCallback<ActivityResult>, RequirementsWatcher.Listener, t5.a_2<Any?, Any?>, h_2<Any?, Any?> {

    /**
     * 튜토리얼 방문 여부에 따라 다음 화면으로 이동한다.
     */
    override fun onActivityResult(result: ActivityResult) {
        val activity = target as SplashActivity

        if (SettingRepository().preferences.getBoolean("KEY_TUTORIAL_VISITED", false)) {

            SettingRepository().preferences.edit().putBoolean("KEY_TUTORIAL_VISITED", true).apply()
            activity.goToHome()

        } else {

            activity.goToTutorial()

        }
    }

    override fun onRequirementsStateChanged(requirementsWatcher: RequirementsWatcher, notMetRequirements: Int) {
        val downloadManager = target as DownloadManager
        downloadManager.c(requirementsWatcher, notMetRequirements)
    }

    override fun e(o: Any?): Task<Any?> {
        val topic: String = (target as String)
        val subscriber = o as h0_2
        val task = subscriber.d(e0_2("S", topic))
        subscriber.e()
        @Suppress("UNCHECKED_CAST")
        return task as Task<Any?>
    }

    override fun then(task: Task<Any?>): Any? {
        val latch = target as CountDownLatch
        latch.countDown()
        return null
    }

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
                    productIds = ArrayList<String>()

                    if (purchase.c.has("productIds")) {
                        val array: JSONArray? = purchase.c.optJSONArray("productIds")
                        if (array != null) {
                            for (i in 0 until array.length()) {
                                productIds.add(array.optString(i))
                            }
                        }
                    } else if (purchase.c.has("productId")) {
                        productIds.add(purchase.c.optString("productId"))
                    }

                    if (productIds.contains("aeon_subscription_01")) {
                        found = element
                        break // stop at first match
                    }
                }

                if (found != null) {
                    val json = found.c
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
                    Lorsanix.setFlagM(false)
                }
            } else {
                Lorsanix.Accessors.getInstance()
                Lorsanix.setFlagM(false)
            }

            val listener = helper.listener
            if(listener!=null){
                listener.onBillingReady()
            }

            Lorsanix.purchases = purchaseList
        }

    }
