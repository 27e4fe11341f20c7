/*
 * Names the id, email and path columns, plus an array holding all three in that order.
 */
package com.elmelia.newmail;

import com.jalnetor.commons.utils.AndroidUtils;

public interface NotificationColumns {
    String idColumn = "id";
    String emailColumn = "email";
    String pathColumn = "path";
    String columns[] = AndroidUtils.arrayOf(new String[]{idColumn, emailColumn, pathColumn});
}
