package app.inject

/** Hands out a value of T when asked (RepresentationFilter reads a Context, a name and a version). */
interface Provider<T> {
    fun get(): T
}
