package com.elmelia.exceptions;

public class TaskCancelledException extends Exception {
}
