package com.drarivik.khealth.capture;

import com.a.a.a;

import java.util.Vector;
import java.util.regex.Pattern;

final class DecodeFormats {

    private DecodeFormats() {
    }

    static final Vector PRODUCT_FORMATS;
    static final Vector ONE_D_FORMATS;
    static final Vector QR_CODE_FORMATS;
    static final Vector DATA_MATRIX_FORMATS;
    private static final Pattern COMMA_PATTERN = Pattern.compile(",");

    static {
        PRODUCT_FORMATS = new Vector(5);
        PRODUCT_FORMATS.add(a.d);
        PRODUCT_FORMATS.add(a.c);
        PRODUCT_FORMATS.add(a.f);
        PRODUCT_FORMATS.add(a.e);
        PRODUCT_FORMATS.add(a.m);
        ONE_D_FORMATS = new Vector(PRODUCT_FORMATS.size() + 4);
        ONE_D_FORMATS.addAll(PRODUCT_FORMATS);
        ONE_D_FORMATS.add(a.i);
        ONE_D_FORMATS.add(a.j);
        ONE_D_FORMATS.add(a.h);
        ONE_D_FORMATS.add(a.l);
        QR_CODE_FORMATS = new Vector(1);
        QR_CODE_FORMATS.add(a.a);
        DATA_MATRIX_FORMATS = new Vector(1);
        DATA_MATRIX_FORMATS.add(a.b);
    }
}
