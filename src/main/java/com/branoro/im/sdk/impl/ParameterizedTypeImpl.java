/*
 * Builds a ParameterizedType at runtime from a raw type and its arguments, for code that needs a
 * generic Type object rather than a Class. More than one argument is folded into a single nested
 * argument: get(List.class, Map.class, String.class) yields List<Map<String>>. A parameterized
 * type with two or more sibling arguments therefore cannot be built this way. The owner type is
 * always null.
 */
package com.branoro.im.sdk.impl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {
    private final Type[] typeArguments;
    private final Type rawType;

    /**
     * Creates a new instance for the specified raw type and type arguments.
     */
    public static ParameterizedTypeImpl get(Type rawType, Type... typeArguments) {
        return new ParameterizedTypeImpl(rawType, typeArguments);
    }

    private ParameterizedTypeImpl(Type rawType, Type... typeArguments) {

        this.rawType = rawType;

        // Clones the array so later changes to the caller's varargs array cannot reach this
        // instance. An explicit null array throws NullPointerException.
        this.typeArguments = canonicalize(typeArguments.clone());

    }

    /**
     * Recursion: for [B, C, D], nest is [C, D], and the nested constructor folds [C, D] into C<D>.
     * The result holds the single argument B<C<D>>. An array of zero or one element is returned
     * unchanged.
     */
    private Type[] canonicalize(Type[] typeArguments) {
        if (typeArguments != null && typeArguments.length > 1) {
            Type[] nest = new Type[typeArguments.length - 1];
            for (int i = 0; i < typeArguments.length; i++) {
                if (i > 0)
                    nest[i - 1] = typeArguments[i];
            }
            return new Type[]{new ParameterizedTypeImpl(
                    typeArguments[0], nest)};
        } else {
            return typeArguments;
        }
    }

    public Type[] getActualTypeArguments() {

        // Returns a copy so callers cannot alter the stored arguments.
        return typeArguments.clone();
    }


    public Type getRawType() {
        return rawType;
    }

    public Type getOwnerType() {
        return null;
    }


    public String typeToString(Type type) {
        // Classes print by their binary name, and nested instances print through their own
        // toString.
        return type instanceof Class ? ((Class) type).getName() : type.toString();
    }


    @Override
    public String toString() {
        // The capacity is only a size guess of about 30 characters per type.
        StringBuilder stringBuilder = new StringBuilder(
                30 * (typeArguments.length + 1));

        // Example output: "java.util.List<java.lang.String>". A raw type with no arguments prints
        // without brackets.
        stringBuilder.append(typeToString(rawType));


        if (typeArguments.length == 0)
            return stringBuilder.toString();

        stringBuilder.append("<").append(
                typeToString(typeArguments[0]));
        for (int i = 1; i < typeArguments.length; i++)
            stringBuilder.append(", ").append(
                    typeToString(typeArguments[i]));
        return stringBuilder.append(">").toString();
    }
}
