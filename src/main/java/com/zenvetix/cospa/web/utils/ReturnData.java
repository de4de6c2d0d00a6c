/*
 * Holds one response. setData and setErrorMsg each set isSuccess and return this, so a controller
 * can build and return a result in one expression.
 */
package com.zenvetix.cospa.web.utils;

/**
 * 返回结果
 *
 **/
public class ReturnData {
    private Object data;
    /**
     * Neither setData nor setErrorMsg touches this, so it stays 0 unless setErrorCode is called.
     */
    private int errorCode;
    private boolean isSuccess = false;
    /**
     * Kept until setData clears it to an empty string or setErrorMsg replaces it, so a result that
     * is never filled reads as failed with this text.
     */
    private String errorMsg = "未知错误,请联系开发者!";


    public ReturnData setData(Object data) {
        this.isSuccess = true;
        this.errorMsg = "";
        this.data = data;
        return this;
    }


    public ReturnData setErrorMsg(String errorMsg) {
        this.isSuccess = false;
        this.errorMsg = errorMsg;
        return this;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public Object getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
