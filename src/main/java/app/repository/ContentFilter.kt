/*
 * Returns true when the argument, cast to Int, is absent from list.
 */
package app.repository

class ContentFilter(val list: ArrayList<Int>) : (Any) -> Any {

    override fun invoke(it: Any): Any {
        val result = list.contains(it as Int)
        return !result
    }
}
