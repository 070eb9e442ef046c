/*
 * Plain holder for date and time fields; only hour, minute and second are used here.
 */
package com.torbevan.backaudiocontrol.beans;

public class DeviceTime {
	public int id;
	public int year;
	public int month;
	public int date;
	public int hour;
	public int minute;
	public int second;
}
