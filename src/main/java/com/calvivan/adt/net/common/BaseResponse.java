package com.calvivan.adt.net.common;

import java.io.Serializable;

/**
 * Envelope of every backend reply: code is "success" when the call worked, message is the text
 * shown to the user, data is the payload.
 */
public class BaseResponse<T> implements Serializable {

    private String code;
    private String message;
    /**
     * Serializing the response also serializes data, so T must itself be Serializable, or
     * serialization fails with NotSerializableException.
     */
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
