package com.elmelia;

public class AccountColors {
}
