// Stand-in for LitePal (org.litepal, not served): a small object store over the real SQLite that
// Robolectric provides: the query that LitePal.where(...) starts.
package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> query(Class<T> modelClass, String limit) {
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
        List<T> result = new ArrayList<>();
        // Rows always come back in id order; LitePal adds an order by only when order() is called,
        // and this stub has no order(), limit() or offset().
        Cursor cursor = LitePal.tableFor(modelClass).query(LitePal.tableName(modelClass), null, where, args,
                null, null, "id", limit);
        try {
            while (cursor.moveToNext()) {
                result.add(LitePal.fromCursor(cursor, modelClass));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }
}
