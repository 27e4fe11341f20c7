package com.elmelia.models;

/**
 * The accounts' tables, as an AppUtils field names them.
 */
public class AccountTables {
}
