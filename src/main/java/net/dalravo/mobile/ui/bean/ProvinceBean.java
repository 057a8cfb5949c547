/*
 * Mirrors a response whose result is a generic commonreturn object holding one int, one string and
 * one boolean, next to the usual ErrorCode and ErrorInfo. All fields are private and reached only
 * through accessors.
 */
package net.dalravo.mobile.ui.bean;

public class ProvinceBean {

    /**
     * ErrorCode : 0
     * ErrorInfo : null
     * commonreturn : {"intvalue":1,"stringvalue":"陕西","boolvalue":false}
     */

    private int ErrorCode;
    /**
     * Typed as Object, so it can hold null or whatever value the response carries; callers must
     * check its type before casting.
     */
    private Object ErrorInfo;
    private CommonreturnBean commonreturn;

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public Object getErrorInfo() {
        return ErrorInfo;
    }

    public void setErrorInfo(Object ErrorInfo) {
        this.ErrorInfo = ErrorInfo;
    }

    public CommonreturnBean getCommonreturn() {
        return commonreturn;
    }

    public void setCommonreturn(CommonreturnBean commonreturn) {
        this.commonreturn = commonreturn;
    }

    /**
     * Static nested, so it can be created without a ProvinceBean; its boolean getter uses the isX
     * form rather than getX.
     */
    public static class CommonreturnBean {
        /**
         * intvalue : 1
         * stringvalue : 陕西
         * boolvalue : false
         */

        private int intvalue;
        private String stringvalue;
        private boolean boolvalue;

        public int getIntvalue() {
            return intvalue;
        }

        public void setIntvalue(int intvalue) {
            this.intvalue = intvalue;
        }

        public String getStringvalue() {
            return stringvalue;
        }

        public void setStringvalue(String stringvalue) {
            this.stringvalue = stringvalue;
        }

        public boolean isBoolvalue() {
            return boolvalue;
        }

        public void setBoolvalue(boolean boolvalue) {
            this.boolvalue = boolvalue;
        }
    }
}
