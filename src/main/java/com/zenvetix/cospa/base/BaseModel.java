package com.zenvetix.cospa.base;

/**
 * Marker type of the models a LazyFragment works with.
 */
public interface BaseModel {
}
