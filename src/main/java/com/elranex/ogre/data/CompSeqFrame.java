/*
 * Plain holder for a named frame sequence's size, timing, material, count and algorithm.
 */
package com.elranex.ogre.data;

public class CompSeqFrame {
	public String name;
	public int width;
	public int height;
	public float time;
	public String material;
	public int count;
	public int algorithm = 0;
}
