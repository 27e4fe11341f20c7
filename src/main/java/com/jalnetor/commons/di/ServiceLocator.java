package com.jalnetor.commons.di;

import com.jalnetor.commons.dependency.Dependencies;

/**
 * The app's bound instances (Dependencies.get) under the name these screens use.
 */
public class ServiceLocator extends Dependencies {
}
