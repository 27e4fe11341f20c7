package com.jalnetor.database.repository;

import annotations.Persisted;
import app.reflect.FieldLabel;

/**
 * Base for stored entities. Repository.save inserts while id is -1 and updates otherwise.
 */
public class Record {
    // -1 marks a record that has not been stored yet
    @Persisted
    @FieldLabel("id")
    public int id = -1;
}
