package com.elmelia.models;

public class AccountCache {
}
