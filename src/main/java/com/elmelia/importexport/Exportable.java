/*
 * Empty marker interface; it declares no methods or constants.
 */
package com.elmelia.importexport;

public interface Exportable {
}
