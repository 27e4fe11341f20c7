package com.elmelia.exceptions;

public class OfflineModeChangedException extends Exception {
}
