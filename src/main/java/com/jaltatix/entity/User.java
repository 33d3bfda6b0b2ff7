package com.jaltatix.entity;

/**
 * A member of a group roster (id, name, status 1 offline, 2 online in another group, 3 in this
 * group), or the account-by-IMEI reply, which Gson fills by field name: account and password.
 */
public class User {
    private long id;
    private String name;
    private int status;
    private String account;
    private String password;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
