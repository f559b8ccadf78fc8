/*
 * Public mutable fields only, with no behaviour; funcList is a raw LinkedList, so any element type
 * can be added to it.
 */
package kr.co.garvetec.das_wavrecorder.sql;

import java.util.LinkedList;

/**
 * A database function call carried in a message: the column it fills, its sentence and its
 * nested function list. A new Function is empty, so it encodes as it is.
 */
public class Function {
    public String columnName = "";
    public String sentence = "";
    public LinkedList funcList = new LinkedList();
}
