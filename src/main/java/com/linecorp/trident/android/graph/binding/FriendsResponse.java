package com.linecorp.trident.android.graph.binding;

import java.util.Vector;

/**
 * One page of friends: the total count, the page's offset and limit, and its profiles.
 */
public class FriendsResponse {
    public int m_total;
    public int m_offset;
    public int m_limit;
    public Vector<UserProfile> m_userProfiles = new Vector<UserProfile>();

    public String toString() {
        return "FriendsResponse total = " + m_total + ";offset = " + m_offset + ";limit = " + m_limit
                + ";count = " + m_userProfiles.size();
    }
}
