package com.drarivik.khealth.data;

/**
 * Declares no members; ApiClient implements it only as a type.
 */
public interface RequestSource {
}
