/*
 * A list of OrganizationUser entries whose toString builds a combined key by joining each user's
 * unique key.
 */
package com.branoro.model;

import android.support.annotation.Size;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiOrgUser extends ArrayList<OrganizationUser>
{
    private String key;

    public MultiOrgUser()
    {
        super(4);
    }

    public MultiOrgUser(@Size(max = 4, min = 1) List<OrganizationUser> list)
    {
        super(list);
    }

    @Override
    public String toString()
    {
        // The key is built once and cached, so later changes to the list do not alter it. An empty
        // list gives an empty key, so the key is rebuilt on every call.
        if (TextUtils.isEmpty(key)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < size(); i++) {
                OrganizationUser user = get(i);
                sb.append(user.getUniqueKey());
            }
            key = sb.toString();
        }
        return key;
    }
}
