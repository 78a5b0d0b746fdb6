package com.drarivik.khealth.data;

/**
 * Declares no members and serves only as a type.
 */
public interface Marker {
}
