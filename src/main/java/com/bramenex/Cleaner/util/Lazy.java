/*
 * Creates the value on the first get, under the instance lock, and reuses it; a null result is
 * created again on later calls.
 */
package com.bramenex.Cleaner.util;

public abstract class  Lazy<T> {
    private T value;

    protected abstract T create();

    public final T get(){
        synchronized (this){
            if(value == null){
                value = create();
            }
            return value;
        }
    }
}
