package com.elmelia.filter;

/**
 * The view parameters a message count is made with: the folder's filter and display switches.
 */
public class FilterCriteria extends Filter2 {
}
