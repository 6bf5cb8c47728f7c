/*
 * Sends recommendation logs through the main RecommendApi, adding gender, birthday and a
 * confirm-mode attribute read from settings, and turns the response or any thrown exception into
 * an ApiResult.
 */
package app.network2

import app.repository.SettingRepository
import com.au.lorsanix.recommend.model.RecommendLogs
import com.google.gson.JsonSyntaxException

class RecommendManager : ServiceFactory() {

    /**
     * api
     */
    val api = createService(1) as RecommendApi

    /**
     * 予備api
     */
    val apiBack = createService(2) as RecommendApi

    /**
     * ログを送信
     */
    suspend fun sendLogs(body: RecommendLogs) : ApiResult<Void?> {
        // Settings reads sit inside the try too, so a failure there returns Error(-2) rather than
        // throwing.
        return try {
            val attributeInfo = SettingRepository().getAttributeInfo()

            // 性別コードをAPI用の値に変換
            val gender = when(attributeInfo?.gender) {
                // Code 0 is sent as 3, while 1 and 2 pass through; null info or any other code
                // sends null.
                0 -> 3
                1 -> 1
                2 -> 2
                else -> null
            }
            val birthday = attributeInfo?.birthday
            // Sent as 1 only in confirm mode, else null.
            val attribute =
                if(SettingRepository().getConfirmModeStatus().confirmMode) {
                    1
                } else null

            val response = api.postLogs(
                gender = gender,
                birthday = birthday,
                attribute = attribute,
                body = body
            )

            if(response.isSuccessful) {
                ApiResult.Success<Void?>(response.code(), response.body())
            } else {
                ApiResult.Error(
                    response.code(),
                    when(response.code()) {
                        // 503 gets the maintenance text; other codes go into the message, e.g. 404
                        // gives "(404)".
                        503 -> "現在メンテナンス中です。しばらくお待ちください。"
                        else -> "通信に失敗しました。(%d)\n通信環境を確認して再接続してください。".format(response.code())
                    }
                )
            }
        } catch (e: Exception) {

            val msg = when(e) {
                is JsonSyntaxException -> "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
                else -> "通信に失敗しました。\n通信環境を確認して再接続してください。"
            }

            // Any exception maps to code -2, apart from HTTP codes; a JsonSyntaxException only changes the message.
            ApiResult.Error(-2, msg)
        }
    }
}
