package com.elmelia;

public class DependencyResolver {
}
