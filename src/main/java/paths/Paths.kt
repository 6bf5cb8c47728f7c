package paths

/**
 * The part of this path or URL after its last [separator], or the whole string without one.
 */
fun String.toFileName(separator: String): String = substringAfterLast(separator)

/**
 * The folder of this file path: everything before its last "/".
 */
fun String.toFolderPath(): String = substringBeforeLast("/")
