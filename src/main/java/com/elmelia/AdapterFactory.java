package com.elmelia;

public class AdapterFactory {
}
