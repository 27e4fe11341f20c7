package com.elmelia.models;

public class AccountModel {
}
