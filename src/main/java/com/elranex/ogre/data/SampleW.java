/*
 * Wraps a sample with its type number, copying getJniType into both wrapper and sample; a null
 * sample gets type 0.
 */
package com.elranex.ogre.data;

public class SampleW<T extends Sample> {
    public int type;
    public T data;
    public SampleW(T data) {
        this.data = data;
        if (data == null){
            type = 0;
        }else {
            type = data.getJniType();
            data.type = data.getJniType();
        }
    }
}
