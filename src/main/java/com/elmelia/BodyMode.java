package com.elmelia;

public class BodyMode {
}
