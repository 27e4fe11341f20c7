package com.elmelia.exceptions;

public class ObjectIsGoneException extends Exception {
}
