// Stand-in for the SDK's Java layer (com.adobe.reader.utils): an affine matrix a, b, c, d, tx, ty
// handed to the native reader.
package com.adobe.reader.utils;

public class AdobeMatrix {
    public double[] mData = {1, 0, 0, 1, 0, 0};
}
