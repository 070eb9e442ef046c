/*
 * Plain holder of five integer fields, with no behaviour of its own.
 */
package com.torbevan.backaudiocontrol.beans;

public class ReCommandInfo {
	public int type;
	public int id;
	public int action;
	public int direction;
	public int errCode;
}
