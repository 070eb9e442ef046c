package com.torbevan.backaudiocontrol.beans;

public class DTimer {
	public int id;
	public int parentId;
	public int timerState = 1;//1启用,0禁用,2过期,3准备中
	public int timerLoop = 1;//1循环,0不循环
	/**
	 * Example: Monday and Friday set bits 1 and 5, giving week = 2 + 32 = 34.
	 */
	public int week = 0;//按位计算 0bit:周日 1bit:周一 2bit:周二 3bit:周三 4bit:周四 5bit:周五 6bit:周六
	public int year = 13;
	public int month = 7;
	public int day = 29;
	public int hour = 15;
	public int min = 30;
	public int second = 30;
	public int timerType = 0;//1音乐播放服务,0音乐关闭服务,2音频源（可选择是播放音
	//源的历史列表）
	public int ringTime =15;//3秒 5秒 15秒 30秒 60秒
	public String timerName = "牛好啊牛";
}
