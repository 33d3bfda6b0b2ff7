package com.jaltatix.entity;

/**
 * Names one conversation: type 0 a group, 1 a user, with that group's or user's id.
 */
public class MessageTag {
    private long id;
    private int type;

    public MessageTag(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
