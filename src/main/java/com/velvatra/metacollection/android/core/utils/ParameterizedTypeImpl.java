/*
 * Minimal ParameterizedType made from a raw class and its type arguments. It lets a generic type
 * whose argument is chosen at runtime be passed to Gson. getOwnerType returns null, which matches
 * a top-level class.
 */
package com.velvatra.metacollection.android.core.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型类型，如 XModel&lt;T&gt;，供 Gson 解析
 */
public class ParameterizedTypeImpl implements ParameterizedType {

    private final Class raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class raw, Type[] args) {
        this.raw = raw;
        this.args = args;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return args;
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
