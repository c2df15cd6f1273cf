/*
 * Abstract serializable base type whose subclasses must each implement toString themselves.
 */
package com.googlecode.caltemex.model.basic;

import java.io.Serializable;

/**
 * Xml Object.
 * 
 * @param <T>
 */
public abstract class XmlObject<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public abstract String toString();

}
