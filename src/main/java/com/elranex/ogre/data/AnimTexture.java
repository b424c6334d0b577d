/*
 * Describes one scaled, positioned texture layer with a material, group id, gravity tokens and
 * margins. The constructor sets only size, position and material; group starts at 0, gravity as an
 * empty list and margins at 0.
 */
package com.elranex.ogre.data;

import java.util.ArrayList;
import java.util.List;

public class AnimTexture {
	public int group = 0;
	public float scaleW;
	public float scaleH;
	public float posX;
	public float posY;
	public String material;
	public List<String> layout_gravity = new ArrayList<>();
	public float layout_marginLeft;
	public float layout_marginTop;
	public float layout_marginRight;
	public float layout_marginBottom;
	
    public AnimTexture(float scaleW, float scaleH, float posX, float posY, String material) {
        this.scaleW = scaleW;
        this.scaleH = scaleH;
        this.posX = posX;
        this.posY = posY;
        this.material = material;
    }
}
