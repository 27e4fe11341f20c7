package com.jalnetor.commons;

public class Ids {
}
