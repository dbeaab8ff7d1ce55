/*
 * Declares an empty class with no fields or methods, carrying no data.
 */
package com.velvatra.metacollection.android.service.model;

public class SyntheticItemEntity {
}
