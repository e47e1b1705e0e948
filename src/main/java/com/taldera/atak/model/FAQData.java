/*
 * Abstract FAQ base type that makes every subclass supply its own toString.
 */
package com.taldera.atak.model;

public abstract class FAQData {

    @Override
    public abstract String toString();
}
