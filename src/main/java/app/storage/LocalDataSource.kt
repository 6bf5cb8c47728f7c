package app.storage

import android.content.Context

/** A local store named by a context, a name and a version (built by RepresentationFilter.get). */
class LocalDataSource(val context: Context?, val name: String?, val version: Int)
