/*
 * Checked exception carrying a message along with the throwable that caused it.
 */
package com.evvatec.comforthome.exception;

public class AppException extends Exception{

    public AppException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }


}
