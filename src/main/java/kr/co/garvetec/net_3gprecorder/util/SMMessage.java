/*
 * Holds one protocol message, a command string plus an insertion-ordered argument map, and
 * converts it to and from wire bytes by delegating to SMMessageUtil. Setters and put replace null
 * with empty values, so the encoder never meets a null command or map.
 */
package kr.co.garvetec.net_3gprecorder.util;

import java.util.LinkedHashMap;

public class SMMessage {
    private String cmd;
    private LinkedHashMap lhArgs;

    public SMMessage () {
        this.cmd = "";
        this.lhArgs = new LinkedHashMap();
    }

    /**
     * Leaves cmd and lhArgs to be filled by SMMessageUtil.setMessage, which sets both through
     * setCmd and setArgs or throws on a malformed buffer.
     */
    public SMMessage (byte[] buffer) throws Exception{
        SMMessageUtil.setMessage(this, buffer);
    }

    public byte[] getBytes () {
        return SMMessageUtil.getBytes(this);
    }

    public void setCmd (String cmd) {
        this.cmd = cmd == null ? "" : cmd;
    }

    public String getCmd () {
        return cmd;
    }

    public void setArgs (LinkedHashMap lhArgs) {
        this.lhArgs = lhArgs == null ? new LinkedHashMap() : lhArgs;
    }

    public LinkedHashMap getArgs () {
        return lhArgs;
    }

    public void put (String key, Object value) {
        // A null value becomes an empty string, which is also what lh2Buf writes for null; keys
        // are not checked.
        value = value == null ? "" : value;
        lhArgs.put(key, value);
    }

    /** 
     * @see java.util.LinkedHashMap#get(Object) 
     */
    public Object get (String key) {
        return lhArgs.get(key);
    }

    public boolean containsKey (String key) {
        return lhArgs.containsKey(key);
    }

    public boolean containsValue (Object value) {
        return lhArgs.containsValue(value);
    }

    public Object remove (String key) {
        return lhArgs.remove(key);
    }

    public void clear () {
        this.cmd = "";
        this.lhArgs.clear();
    }

    public String toString () {
        return (cmd + "\r\n" + lhArgs.toString());
    }
}
