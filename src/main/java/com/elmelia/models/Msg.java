package com.elmelia.models;

public class Msg {
}
