package com.elmelia;

public class Scheduler {
}
