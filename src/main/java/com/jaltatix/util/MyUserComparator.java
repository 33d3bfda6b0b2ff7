/*
 * Sorts users by status descending, then by name through the default-locale Collator; for example
 * status 2 sorts before status 1, and equal statuses fall back to name order. Any exception during
 * comparison, such as a null user, yields 0.
 */
package com.jaltatix.util;

import com.jaltatix.entity.User;

import java.text.Collator;
import java.util.Comparator;

public class MyUserComparator implements Comparator<User>
{
    @Override
    public int compare(User user1, User user2)
    {
        int res = 0;
        try
        {
            if (user1.getStatus() < user2.getStatus())
            {
                res = 1;
            }
            else if (user1.getStatus() > user2.getStatus())
            {
                res = -1;
            }
            else
            {
                res = COLLATOR.compare(user1.getName(), user2.getName());
            }
        }
        catch (Exception e)
        {
            Log.e("MyUserComparator", "compare:" + e.getMessage());
        }
        return res;
    }

    public static class COLLATOR
    {
        public static final Collator col = Collator.getInstance();

        public static int compare(String strA, String strB)
        {
            return col.compare(strA, strB);
        }
    }
}
