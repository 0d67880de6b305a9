/*
 * Holds an id and a name that subclasses set and outside code can only read.
 */
package cn.dalvera.app.model;

public class BaseModel {

    protected String id;
    protected String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
