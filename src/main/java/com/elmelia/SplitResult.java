package com.elmelia;

public class SplitResult {
}
