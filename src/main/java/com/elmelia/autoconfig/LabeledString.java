package com.elmelia.autoconfig;

/**
 * Wraps a label; toString appends " -> " and the label to Object's default class-and-hash text.
 */
public class LabeledString {
    private String label;

    public LabeledString(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return super.toString() + " -> " + label;
    }
}
