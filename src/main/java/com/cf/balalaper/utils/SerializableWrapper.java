/*
 * Holds one object behind a Serializable type, so a non-null value must itself be Serializable for
 * writing to succeed.
 */
package com.cf.balalaper.utils;

import java.io.Serializable;

public final class SerializableWrapper implements Serializable {
    private Object value;

    public SerializableWrapper(Object value) {
        this.value = value;
    }

    public final Object get() {
        return this.value;
    }
}
