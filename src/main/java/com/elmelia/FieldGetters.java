package com.elmelia;

public class FieldGetters {
}
