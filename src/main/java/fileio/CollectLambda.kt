/*
 * Appends each string it is called with to the given target list.
 */
package fileio

class CollectLambda(
        private val target: ArrayList<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        target.add(it)
    }
}
