/*
 * Returns a Date for the column at the given index.
 */
package com.elmelia.database;

import java.util.Date;

public interface IndexedDateReader {

    Date getDate(int aColumnIndex);

}
