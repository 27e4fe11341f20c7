package com.elmelia.exceptions;

public class InvalidArgumentException extends RuntimeException {
}
