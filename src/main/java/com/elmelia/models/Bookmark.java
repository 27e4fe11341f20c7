package com.elmelia.models;

public class Bookmark {
}
