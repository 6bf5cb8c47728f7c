package app.network

import com.au.lorsanix.Lorsanix

/**
 * Removes the content_tag rows of contents that are no longer in content_item (tags left by a
 * delete made while foreign keys were off, or shipped in the bundled database), in one
 * transaction. Does nothing while the database is closed.
 */
class DeleteContentTagsTransaction private constructor() {

    fun execute() {
        val database = Lorsanix.database ?: return
        database.runInTransaction(Runnable {
            database.compileStatement(
                "DELETE FROM content_tag WHERE content_id NOT IN (SELECT content_id FROM content_item)"
            ).use { it.executeUpdateDelete() }
        })
    }

    companion object {
        private val instance = DeleteContentTagsTransaction()

        @JvmStatic
        fun getInstance(): DeleteContentTagsTransaction = instance
    }
}
