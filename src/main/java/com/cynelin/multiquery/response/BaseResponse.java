/*
 * JSON envelope for all responses: status fields plus a generic result typed by the subclasses in
 * Responses; ResultEntityCallback reads resultcode, error_code and reason to decide success.
 */
package com.cynelin.multiquery.response;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {
    private int resultcode;
	/**
	 * Defaults to -1 so that a body without error_code is not mistaken for 0, which
	 * ResultEntityCallback accepts as success even when resultcode is not 200.
	 */
	private int error_code = -1;
    private String reason;
    private T result;
    private String instr;
    private String outstr;

    public int getError_code() {
        return error_code;
    }

    public String getInstr() {
        return instr;
    }

    public String getOutstr() {
        return outstr;
    }

    public String getReason() {
        return reason;
    }

    public T getResult() {
        return result;
    }

    public int getResultcode() {
        return resultcode;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setInstr(String instr) {
        this.instr = instr;
    }

    public void setOutstr(String outstr) {
        this.outstr = outstr;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }
}
