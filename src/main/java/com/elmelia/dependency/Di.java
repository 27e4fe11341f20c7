package com.elmelia.dependency;

public class Di {
}
