/*
 * Integer rectangle that defaults to a 100 by 100 box at the origin, or copies an Android Rect's
 * four edges.
 */
package com.elranex.ogre.data;

public class Rect {
    public int left = 0;
    public int top = 0;
    public int bottom = 100;
    public int right = 100;
    
    public Rect() {
    }
    
    public Rect(android.graphics.Rect rc) {
        bottom = rc.bottom;
        left = rc.left;
        right = rc.right;
        top = rc.top;
    }
}
