package com.jalnetor.database.repository;

/**
 * A stored row under the name AppUtils.removeById takes its rows by; its id is Record's.
 */
public class Row extends Record {
}
