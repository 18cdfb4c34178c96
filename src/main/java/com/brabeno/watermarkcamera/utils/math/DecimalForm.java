/*
 * Formats a float with exactly two decimal places as text, for example 3.456 as "3.46" and 12.5 as
 * "12.50".
 */
package com.brabeno.watermarkcamera.utils.math;

import java.text.DecimalFormat;

public class DecimalForm {

    private DecimalForm() {
    }

    //保留两位小数，如 12.50
    public static String getTwoDotFloat(float value) {
        return new DecimalFormat("0.00").format(value);
    }
}
