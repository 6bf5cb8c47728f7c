/*
 * Adapts a Play services success listener to a plain callback, passing the result unchanged.
 */
package app.map.handlers

import com.google.android.gms.tasks.OnSuccessListener

// region 成功アダプタ
class MapSuccessAdapter(private val callback: (Any?) -> Unit) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        callback(result)
    }
}
// endregion
