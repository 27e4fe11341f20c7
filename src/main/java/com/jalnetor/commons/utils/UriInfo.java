package com.jalnetor.commons.utils;

/**
 * FileInfo as UriUtils.getInfo gives it.
 */
public class UriInfo extends FileInfo {
}
