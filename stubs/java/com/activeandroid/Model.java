// Stand-in for ActiveAndroid's Model base class (the library cannot be had here): a row of the
// subclass's @Table, saved and read through com.activeandroid.ActiveAndroid.
package com.activeandroid;

public abstract class Model {

    /** Row id in the "Id" column; null until the model is first saved. */
    Long id;

    public Model() {
    }

    public final Long getId() {
        return id;
    }

    /**
     * Inserts the row (first save) or updates it, and returns its id.
     */
    public final Long save() {
        return ActiveAndroid.save(this);
    }
}
