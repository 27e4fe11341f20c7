package com.jalnetor.activity;

public class FragmentUtils {
}
