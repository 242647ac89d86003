/*
 * Constant names serve as history column names in DBUtils' SQL, matched case-insensitively.
 */
package com.chinamobile.hestudy.utils.database;

public enum Column {
    CID, NAME, PICTURE, TIME, LID, DURATION
}
