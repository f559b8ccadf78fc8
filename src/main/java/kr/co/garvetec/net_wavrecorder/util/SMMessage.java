/*
 * Holds a command string and an ordered argument map, and turns itself into wire bytes or fills
 * itself from them by delegating to SMMessageUtil. The setters never leave either field null: a
 * null command becomes an empty string and a null map becomes a fresh empty map.
 */
package kr.co.garvetec.net_wavrecorder.util;

import java.util.LinkedHashMap;

public class SMMessage {

	private String cmd = null;
	private LinkedHashMap lhArgs = null;
	
	public SMMessage() {
		cmd = "";
		lhArgs = new LinkedHashMap();
	}
	
	public SMMessage(byte[] buffer) throws Exception {
		SMMessageUtil.setMessage(this, buffer);
	}
	
	public byte[] getBytes() {
		return SMMessageUtil.getBytes(this);
	}
	
	public void setCmd(String cmd) {
		this.cmd = (cmd == null ? "" : cmd);
	}
	
	public String getCmd() {
		return this.cmd;
	}
	
	public void setArgs(LinkedHashMap lhArgs) {
		this.lhArgs = (lhArgs == null ? new LinkedHashMap() : lhArgs);
	}
	
	public LinkedHashMap getArgs() {
		return this.lhArgs;
	}
	
	/**
	 * Null values are stored as empty strings, so get never returns null for a key set through
	 * put.
	 */
	public void put(String key, Object value) {
		value = (value == null ? "" : value);
		lhArgs.put(key, value);
	}
	
	public Object get(String key) {
		return lhArgs.get(key);
	}
	
	public boolean containsKey(String key) {
		return lhArgs.containsKey(key);
	}
	
	public boolean containsValue(Object value) {
		return lhArgs.containsValue(value);
	}
	
	public Object remove(String key) {
		return lhArgs.remove(key);
	}
	
	public void clear() {
		cmd = "";
		lhArgs.clear();
	}
	
	@Override
	public String toString() {
		return cmd + "\r\n" + lhArgs.toString();
	}
}
