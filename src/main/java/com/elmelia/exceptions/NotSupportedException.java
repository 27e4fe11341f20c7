package com.elmelia.exceptions;

public class NotSupportedException extends Exception {
}
