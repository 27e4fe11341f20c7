package com.elmelia;

public class ComposeMessageData {
}
