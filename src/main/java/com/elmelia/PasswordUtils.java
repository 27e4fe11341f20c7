package com.elmelia;

public class PasswordUtils {
}
