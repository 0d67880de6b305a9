// Stand-in for ActiveAndroid's From query part (the library cannot be had here): runs the query
// built by Select on the model's table; where-arguments are bound as SQL parameters.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.List;

public final class From<T extends Model> {

    private final Class<T> mType;
    private String mWhere;
    private String[] mArgs;
    private String mOrderBy;

    From(Class<T> type) {
        mType = type;
    }

    public From<T> where(String clause, Object... args) {
        mWhere = clause;
        mArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            mArgs[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public From<T> orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public List<T> execute() {
        return ActiveAndroid.query(mType, mWhere, mArgs, mOrderBy, null);
    }

    /** The first matching row, or null when none matches. */
    public T executeSingle() {
        List<T> rows = ActiveAndroid.query(mType, mWhere, mArgs, mOrderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
