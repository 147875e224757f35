/*
 * Converts between booleans and text values, writing a result in the same spelling as a sample
 * value. Matching is exact and case-sensitive.
 */
package com.solvenor.do10applet;

//==================  Conversion between booleans and UCPT values   ====================

class UcptInvert {

    private static final String BOOL_TRUE = "TRUE";
    private static final String BOOL_FALSE = "FALSE";
    private static final String UCPT_ONE = "1";
    private static final String UCPT_ZERO = "0";

    private static final String BIT_ONE = "1";
    private static final String BIT_ZERO = "0";

    public UcptInvert() {
    }

    // Returns b in the same format as the given UCPT value, or "" if the format is unknown
    public static String bool2ucpt(boolean b, String ucpt) {
        String result = "";
        if (ucpt.compareTo(BOOL_TRUE) == 0 || ucpt.compareTo(BOOL_FALSE) == 0) {
            if (b == true) {result = BOOL_TRUE;}
            else {result = BOOL_FALSE;}
        } else if (ucpt.compareTo(UCPT_ONE) == 0 ||
                   ucpt.compareTo(UCPT_ZERO) == 0) {
            if (b == true) {result = UCPT_ONE;}
            else {result = UCPT_ZERO;}
        } else if (ucpt.compareTo(BIT_ONE) == 0 ||
                   ucpt.compareTo(BIT_ZERO) == 0) {
            if (b == true) {result = BIT_ONE;}
            else {result = BIT_ZERO;}
        }
        return result;
    }

    /**
     * Only "TRUE" or "1" give true, so "true" in lowercase, "", or any other text gives false.
     */
    public static boolean ucpt2bool(String ucpt) {
        if (ucpt.compareTo(BOOL_TRUE) == 0 ||
            ucpt.compareTo(UCPT_ONE) == 0 ||
            ucpt.compareTo(BIT_ONE) == 0) {
            return true;
        }
        return false;
    }
}
