/*
 * Signals that no session exists and stored credentials cannot restore one.
 */
package com.jallevel.communication;

public class NotLoginException extends Exception {

 
    public NotLoginException() {
    }

}
