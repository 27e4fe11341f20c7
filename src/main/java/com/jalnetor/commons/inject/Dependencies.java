package com.jalnetor.commons.inject;

/**
 * The app's bound instances (com.jalnetor.commons.dependency.Dependencies) for the widget code.
 */
public class Dependencies extends com.jalnetor.commons.dependency.Dependencies {
}
