/*
 * Column keys for a contact record, with FIELDS listing both in id, email order.
 */
package com.elmelia;

import com.jalnetor.commons.utils.AndroidUtils;

public interface ContactFields {
    String ID = "id";
    String EMAIL = "email";
    
    String[] FIELDS = AndroidUtils.arrayOf(ID, EMAIL);
}
