/*
 * Holds one shared integer constant, COUNT, set to 4.
 */
package com.jalnetor.pgp;

public interface PgpDefaults {
    int COUNT = 4;
}
