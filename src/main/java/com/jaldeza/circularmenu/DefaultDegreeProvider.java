package com.jaldeza.circularmenu;

/**
 * DefaultDegreeProvider: it returns default degrees based on
 * the number of children; with two or three children the outer
 * items are placed close to the ends of the total degree
 */
public class DefaultDegreeProvider implements IDegreeProvider {

    @Override
    public float[] getDegrees(int childCount, float totalDegree) {
        int tmpCount;
        float[] result;
        // A count of zero or less returns an empty array, so no negative array size is ever
        // requested.
        if (childCount < 1) {
            return new float[0];
        }
        // Under four children the span is split into count+1 gaps, which leaves space at both
        // ends; four or more use count-1 gaps, so the first and last land exactly on 0 and
        // totalDegree. For example, 5 children over 180 give 0, 45, 90, 135, 180.
        if (childCount < 4) {
            tmpCount = childCount + 1;
        } else {
            tmpCount = childCount - 1;
        }
        //calculate the items' position
        result = new float[childCount];
        float delta = (float) totalDegree / (tmpCount);

        for (int i = 0; i < childCount; i++) {
            int tmpIndex = i;
            if (childCount < 4) {
                tmpIndex = tmpIndex + 1; //边界的child往右移动一格
            }
            // With three children only the middle one uses delta, so 180 gives 5, 90, 175. Two
            // children ignore delta and sit 20 in from each end. One child lands at delta, which
            // is 90 of 180.
            if (childCount == 3) {
                if (i == 0) {
                    result[i] = 5;
                } else if (i == childCount - 1) {
                    result[i] = totalDegree - 5;
                } else {
                    result[i] = (float) tmpIndex * delta;
                }
            } else if (childCount == 2) {
                if (i == 0) {
                    result[i] = 20;
                } else {
                    result[i] = totalDegree - 20;
                }
            } else {
                result[i] = (float) tmpIndex * delta;
            }
        }
        return result;
    }
}
