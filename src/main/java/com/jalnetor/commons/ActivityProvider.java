package com.jalnetor.commons;

/**
 * HasActivity under the name the fragments implement.
 */
public interface ActivityProvider extends HasActivity {
}
