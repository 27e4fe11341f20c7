package com.elmelia.exceptions;

public class OfflineCacheItemTooBigException extends Exception {
}
