/*
 * Plain holder for a message, a success flag, an int flag and a string value, with no logic.
 */
package com.lanrolix.exam.Global.Bean;

public class ReturnMsg {

    public String msg;
    public boolean success;
    public int returnFlag;
    public String returnValue;
}
