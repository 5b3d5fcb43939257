/*
 * One category: the title shown on its tab and the id passed to getImages.
 */
package com.drarilia.wallpaper.model;

public class ClassifyModel {
    public String title;
    public int id;
}
