package com.elmelia.exceptions;

public class MessageHasMovedException extends Exception {
}
