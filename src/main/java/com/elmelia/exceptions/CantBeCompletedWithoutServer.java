package com.elmelia.exceptions;

public class CantBeCompletedWithoutServer extends Exception {
}
