package com.elmelia;

public class NotificationUtils {
}
