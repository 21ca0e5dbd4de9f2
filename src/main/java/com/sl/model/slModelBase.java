package com.sl.model;

/**
 * Base of the SDK's data models.
 */
public class slModelBase {
}
