/*
 * A 3x3 float matrix stored as nine values, copied on construction and on read, whose inverse is
 * built as the adjugate divided by the determinant.
 */
package com.brabeno.watermarkcamera.utils;

/*
3x3矩阵，用于求缩放矩阵的逆矩阵
 */
public class Matrix3 {

    private float[] data;

    public Matrix3(float[] values) {
        data = values.clone();
    }

    public float[] getValues() {
        return data.clone();
    }

    //伴随矩阵除以行列式
    public Matrix3 inverseMatrix() {
        float[] m = data;
        // Cofactor expansion along the first row.
        float det = m[0] * (m[4] * m[8] - m[5] * m[7])
                - m[1] * (m[3] * m[8] - m[5] * m[6])
                + m[2] * (m[3] * m[7] - m[4] * m[6]);
        // Each entry is the cofactor of the transposed position over det; for a pure scale diag(2,
        // 2, 1) this gives diag(0.5, 0.5, 1).
        float[] r = new float[]{
                (m[4] * m[8] - m[5] * m[7]) / det, (m[2] * m[7] - m[1] * m[8]) / det, (m[1] * m[5] - m[2] * m[4]) / det,
                (m[5] * m[6] - m[3] * m[8]) / det, (m[0] * m[8] - m[2] * m[6]) / det, (m[2] * m[3] - m[0] * m[5]) / det,
                (m[3] * m[7] - m[4] * m[6]) / det, (m[1] * m[6] - m[0] * m[7]) / det, (m[0] * m[4] - m[1] * m[3]) / det};
        return new Matrix3(r);
    }
}
