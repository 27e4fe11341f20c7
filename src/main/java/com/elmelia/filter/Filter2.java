package com.elmelia.filter;

public class Filter2 {
}
