package com.elmelia;

public class NotificationAction {
}
