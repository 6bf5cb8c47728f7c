package app.factory

/** Makes a new object on each call (RepresentationFilter builds a LocalDataSource). */
interface Producer {
    fun get(): Any
}
