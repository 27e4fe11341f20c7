package com.elmelia.models;

/**
 * The store of models, as an AppUtils field names it.
 */
public class ModelStore {
}
