// Stand-in for LitePal (org.litepal, not served): a small object store over the real SQLite that
// Robolectric provides: the base of the stored models; save() inserts or updates by id.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class LitePalSupport {
    private long baseObjId;

    public boolean isSaved() {
        return baseObjId > 0;
    }

    public void assignBaseObjId(long id) {
        this.baseObjId = id;
    }

    public boolean save() {
        try {
            SQLiteDatabase db = Access.table(getClass());
            ContentValues values = Access.values(this);
            if (isSaved() && db.update(Access.name(getClass()), values, "id = ?",
                    new String[]{String.valueOf(baseObjId)}) > 0) {
                return true;
            }
            long id = db.insert(Access.name(getClass()), null, values);
            if (id > 0) {
                baseObjId = id;
            }
            return id > 0;
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    /** Reaches LitePal's package-private table helpers. */
    private static class Access extends org.litepal.LitePal {
        static SQLiteDatabase table(Class<?> c) {
            return tableFor(c);
        }

        static String name(Class<?> c) {
            return tableName(c);
        }

        static ContentValues values(Object o) throws IllegalAccessException {
            return toValues(o);
        }
    }
}
