/*
 * Pads only 0 through 9; negative numbers and larger numbers pass through unchanged, so -5 stays
 * "-5".
 */
package com.dravanex.qnble.demo.util;

/**
 * 数字格式
 **/
public class NumberUtil {

    /**
     * 补足两位，如 5 为 "05"
     */
    public static String formatTwoDigits(int number) {
        return number < 10 && number >= 0 ? "0" + number : String.valueOf(number);
    }
}
