package com.elmelia;

public class Localizer {
}
