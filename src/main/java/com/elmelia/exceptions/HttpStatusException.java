package com.elmelia.exceptions;

public class HttpStatusException extends Exception {
}
