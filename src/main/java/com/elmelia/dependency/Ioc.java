package com.elmelia.dependency;

public class Ioc {
}
