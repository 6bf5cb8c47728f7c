/*
 * Runs the fragment's search screen setup and tells it whether a saved state bundle was present.
 */
package app.search

import android.os.Bundle

class CreateViewLoader(private val fragment: SearchFragment, private val query: String, private val savedState: Bundle?) {
    suspend fun run() = fragment.setupSearchScreen(query, savedState != null)
}
