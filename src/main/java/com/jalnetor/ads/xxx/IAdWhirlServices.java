package com.jalnetor.ads.xxx;

/**
 * The services AdWhirlServices hands out; no caller asks it for any yet.
 */
public interface IAdWhirlServices {
}
