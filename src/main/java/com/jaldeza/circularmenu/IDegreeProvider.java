package com.jaldeza.circularmenu;

/**
 * Provides the degree for each child of a circular menu.
 */
public interface IDegreeProvider {
    /**
     * Returns one angle per child, in child order, for a menu spanning totalDegree.
     */
    float[] getDegrees(int childCount, float totalDegree);
}
