/*
 * Pairs each search word with a mutable last-search timestamp held as a Long.
 */
package com.au.lorsanix.model

class SearchWordHistory(
  var words: List<SearchWord>
) {
  data class SearchWord(
    val searchWord: String,
    var lastSearchDateTime: Long
  )
}
