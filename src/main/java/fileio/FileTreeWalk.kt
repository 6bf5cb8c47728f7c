package fileio

import java.io.File
import java.util.ArrayDeque

/**
 * This class is intended to implement different file walk methods.
 * It allows to iterate through all files inside a directory and its subdirectories.
 */
class FileTreeWalk(
        private val root: File
) : Sequence<File> {

    /**
     * Fixed to BOTTOM_UP, so each directory comes after everything beneath it; for root/a.txt and
     * root/sub/b.txt that is a.txt, b.txt, sub, root, in listFiles order.
     */
    private val direction: FileWalkDirection = FileWalkDirection.BOTTOM_UP

    /** Max depth of directory tree to walk */
    private val maxDepth = Int.MAX_VALUE

    /**
     * Returns an iterator going through the directory tree in the order given by [direction].
     */
    override fun iterator(): Iterator<File> = FileTreeWalkIterator()

    /* Iterator implementation for FileTreeWalk */
    private inner class FileTreeWalkIterator : AbstractIterator<File>() {

        /* Stack of directory states, beginning from the start directory */
        private val state = ArrayDeque<WalkState>()

        init {
            /* Add the root directory to the states if it is a directory, or it's a leaf if it is a file */
            if (root.isDirectory)
                // A root that is neither directory nor file, such as a missing path, yields an
                // empty sequence.
                state.push(directoryState(root))
            else if (root.isFile)
                state.push(SingleFileState(root))
            else
                done()
        }

        private fun directoryState(root: File): DirectoryState {
            return when (direction) {
                FileWalkDirection.TOP_DOWN -> TopDownDirectoryState(root)
                FileWalkDirection.BOTTOM_UP -> BottomUpDirectoryState(root)
            }
        }

        /* Go deeper into the directory structure */
        private fun gotoNext(): File? {
            /* Get the last state */
            val topState = state.peek()!!

            /* Retrieve the next File or null from the state.
             * If there is no next File, remove the state from the stack and continue with the parent state
             */
            val file = topState.step()
            if (file == null) {
                state.pop()
                return if (state.isEmpty()) {
                    null
                } else {
                    gotoNext()
                }
            } else {
                // A state handing back its own root must be returned, not pushed again, or the
                // same directory would be entered forever.
                if (state.size >= maxDepth || file === topState.root || file.isFile) {
                    return file
                } else {
                    state.push(directoryState(file))
                    return gotoNext()
                }
            }
        }

        override fun computeNext() {
            // State is empty once init called done() or the last state was popped.
            val nextFile = if (state.isEmpty()) null else gotoNext()
            if (nextFile != null)
                setNext(nextFile)
            else
                done()
        }
    }

    /* State of visiting the files that begin at [root] */
    private abstract class WalkState(val root: File) {
        /**
         * Returns the next [File] to visit, which may be [root].
         * Returns null if the state cannot step anymore.
         */
        abstract fun step(): File?
    }

    /* State of visiting a directory */
    private abstract class DirectoryState(rootDir: File) : WalkState(rootDir)

    /* Visit all files in the directory.
     * First return all files, then the directory itself, then return null.
     */
    private class BottomUpDirectoryState(rootDir: File) : DirectoryState(rootDir) {

        /**
         * Visited the root directory or it is already visited?
         * Track only root, because other directory files could be treated as DirectoryState too
         * */
        var rootVisited = false

        /**
         * All directory files.
         * Need to initialize lazily, otherwise directory file list is obtained prematurely.
         */
        var files: Array<File>? = null

        /* The index of the currently visited directory file */
        var fileIndex = 0

        /**
         * Set when listing the directory files failed, so that it is not tried again
         * */
        var failed = false

        override fun step(): File? {
            if (!failed && files == null) {
                // listFiles returns null when the directory cannot be read; the directory itself
                // is still returned afterwards.
                files = root.listFiles()
                if (files == null) failed = true
            }

            if (files != null && fileIndex < files!!.size)
                return files!![fileIndex++]

            if (!rootVisited) {
                rootVisited = true
                return root
            } else return null
        }
    }

    /**
     * Visit all files in the directory.
     * First return the directory itself, then its files, then return null.
     */
    private class TopDownDirectoryState(rootDir: File) : DirectoryState(rootDir) {

        /* Was root directory visited by call on `step`? */
        var rootVisited = false
        /* All directory files, loaded lazily */
        var files: Array<File>? = null
        /* The index of the currently visited directory file */
        var fileIndex = 0

        /**
         * The root is always returned first, so an unreadable or empty directory yields only
         * itself.
         */
        override fun step(): File? {
            if (!rootVisited) {
                rootVisited = true
                return root
            }

            if (files != null && fileIndex >= files!!.size) {
                return null
            }

            if (files == null) {
                files = root.listFiles()

                /* Stop, if root directory is empty or there is an error */
                if (files == null || files!!.isEmpty())
                    return null
            }

            return files!![fileIndex++]
        }
    }

    /* Visit the only file and return null */
    private class SingleFileState(
            val rootFile: File
    ) : WalkState(rootFile) {

        var visited = false

        /**
         * Yields root exactly once.
         */
        override fun step(): File? =
                if (visited) null
                else {
                    visited = true
                    root
                }
    }

}
