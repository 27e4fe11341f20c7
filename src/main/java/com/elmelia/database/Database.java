package com.elmelia.database;

/**
 * A SqlDatabase under the name AppUtils.setPragma takes.
 */
public interface Database extends SqlDatabase {
}
