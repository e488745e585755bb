/*
 * Holds one account row's display name, integer type and screen name, together with the
 * ProfileAdapter that owns the row.
 */
package com.drabera.silfalite.adapter;

public final class AccountItem {
    final ProfileAdapter adapter;
    
    public String name;
    public int type;
    public String screenName;

    public AccountItem(ProfileAdapter adapter, String name, int type,
            String screenName) {
        super();
        this.adapter = adapter;
        this.name = name;
        this.type = type;
        this.screenName = screenName;
    }
    
}
