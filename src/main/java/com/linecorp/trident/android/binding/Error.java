/*
 * Mutable holder for an int error code and message set through setters; inside this package the
 * simple name Error refers to this class, not java.lang.Error.
 */
package com.linecorp.trident.android.binding;

public class Error {
    private static final String TAG = Error.class.getSimpleName();
    private int m_code;
    private String m_message;

    public int getCode() {
        return m_code;
    }

    public void setCode(int m_code) {
        this.m_code = m_code;
    }

    public String getMessage() {
        return m_message;
    }

    public void setMessage(String m_message) {
        this.m_message = m_message;
    }

    /**
     * For example, code -531 with message "expired" gives "Error Code = -531;Message = expired".
     */
    public String toString() {
        return "Error Code = " + m_code + ";Message = " + m_message;
    }
}
