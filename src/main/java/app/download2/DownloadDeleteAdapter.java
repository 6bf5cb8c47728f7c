/*
 * Deletes one download row through Room's deletion adapter: createQuery supplies the DELETE
 * statement, and bind fills its two placeholders from a DownloadEntity, first the account id and
 * then the episode id.
 */
package app.download2;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pritatia.android.daas.internal.db.DownloadDatabase;

public final class DownloadDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    public DownloadDeleteAdapter(DownloadDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `download` WHERE `account_id` = ? AND `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object o) {
        final DownloadEntity download = (DownloadEntity)o;
        // A null account id is bound with bindNull rather than passed to bindString.
        if (download.getAccountId() == null) {
            statement.bindNull(1);
        }
        else {
            statement.bindString(1, download.getAccountId());
        }
        statement.bindLong(2, download.getEpisodeId());
    }
}
