package com.calvivan.adt.net.base;

/**
 * A failed request: the backend's code (or "401", "1002"… for transport failures) and the
 * message to show.
 */
public class ResponThrowable extends Exception {

    private String code;
    private String msg;

    public ResponThrowable(String code, String msg) {
        // Passing msg to super makes getMessage() return the same text.
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    /**
     * msg stays null here until setMsg is called. getMessage() then falls back to the cause's
     * toString().
     */
    public ResponThrowable(Throwable throwable, String code) {
        super(throwable);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
