/*
 * Orders messages newest first by the created time that Utils.toDate returns; messages for which
 * it returns null sort after all dated ones.
 */
package com.gardevik.gmm.model.comparator;

import com.gardevik.gmm.model.Message;
import com.gardevik.util.Utils;

import java.util.Comparator;
import java.util.Date;

public class MessageComparator implements Comparator<Message>
{
    @Override
    public int compare(Message lhs, Message rhs)
    {
        Date l_date = Utils.toDate(lhs.getCreatedTime());
        Date r_date = Utils.toDate(rhs.getCreatedTime());
        
        // Both dates null gives 0; only lhs dated gives -1, so lhs comes first; negating compareTo
        // puts the later date first, so a later lhs yields a negative value.
        return l_date == null && r_date == null ? 0
            : (l_date != null ? (r_date != null ? (l_date.compareTo(r_date) * -1) : -1) : 1);
    }
}
