// Stand-in for ActiveAndroid's Select query builder (the library cannot be had here):
// new Select().from(Model.class).where(clause, args...).orderBy(order).execute()/executeSingle().
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public Select() {
    }

    public <T extends Model> From<T> from(Class<T> table) {
        return new From<T>(table);
    }
}
