/*
 * Mutable pair of public String fields, both null until assigned.
 */
package com.jalnetor.commons;

public class PairHolder {
    public String first;
    public String second;
}
