package com.drarivik.khealth.capture;

enum DecodeState {

    PREVIEW,
    SUCCESS,
    DONE

}
