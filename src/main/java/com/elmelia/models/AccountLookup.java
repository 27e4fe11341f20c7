package com.elmelia.models;

public interface AccountLookup {
}
