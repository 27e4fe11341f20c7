package com.jalnetor.onedrive;

public final class R {

  private R() {
  }
}
