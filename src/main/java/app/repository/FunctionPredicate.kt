/*
 * Java Predicate wrapper for a ContentFilter, where test is true for Ints not in its list.
 */
package app.repository

import java.util.function.Predicate

class FunctionPredicate(function: ContentFilter) : Predicate<Int> {

    val function: (Any) -> Any = function

    override fun test(t: Int) = function.invoke(t) as Boolean

}
