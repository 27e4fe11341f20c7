package com.elmelia.exceptions;

public class MessageNoLongerExistsOnDevice extends Exception {
}
