/*
 * Turns a numeric failure code into user-facing text, and Result2 carries either a code with data
 * or a code with a message.
 */
package app.api

open class ErrorMessages {

    sealed class Result2<out T> {
        data class Success<out T>(val code: Int, val data: T): Result2<T>()
        data class Error<out T>(val code: Int, val message: String): Result2<T>()
    }

    fun errorMessage(code: Int) : String {
        return if (code == 503) {
            "現在メンテナンス中です。しばらくお待ちください。"
        }
        else {
            // Any code other than 503 is placed at %d, so 404 shows as (404) at the end of the
            // first line.
            String.format("通信に失敗しました。(%d)\n通信環境を確認して再接続してください。", code)
        }
    }

}
