package com.drarivik.khealth.data;

/**
 * Declares no members; HttpGetThread only checks a held instance for null.
 */
public interface Payload {
}
