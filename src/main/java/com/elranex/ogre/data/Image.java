/*
 * Image name with source rectangle and size; defaults to empty name and default Rect and Size.
 */
package com.elranex.ogre.data;

public class Image {
    public String image = "";
    public Rect srcRect = new Rect();
    public Size imgSize = new Size();
    
    public Image() {
    }
}
