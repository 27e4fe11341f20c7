package com.elmelia.service;

/**
 * The keep-alive service as a plain background service, started below Android 8.0.
 */
public class KeepUsAliveBackgroundService extends KeepUsAliveService {
}
