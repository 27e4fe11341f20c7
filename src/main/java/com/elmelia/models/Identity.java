package com.elmelia.models;

public class Identity {
}
