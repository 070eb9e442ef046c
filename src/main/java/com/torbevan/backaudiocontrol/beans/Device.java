package com.torbevan.backaudiocontrol.beans;

import java.util.ArrayList;

/**
 * One bean serves both a host and a sub-zone; type holds DEVICE_TYPE_HOST or DEVICE_TYPE_ZONE and
 * tells which field groups apply. Status fields start at -1, outside every listed code, so an
 * unset value never reads as a real state. treble and bass start at 0, which is a valid level.
 */
public class Device {
	public static final int DEVICE_TYPE_HOST = 2;//主机类型
	public static final int DEVICE_TYPE_ZONE = 1;//子区域类型
	
	/*---------------------主机设备的信息---------------------*/
	/**开关机状态(0x00 关机, 0x01 开机)*/
	public int powerState = -1;
	/**音源(0x00：wifi网络；0x01：广电;*/
	// 0x02：3G网络；0x03: USB存储;0x04:SD卡;0x05:Line in)*/
	public int audioSrc = -1;
	/**当前歌曲播齿时间 单位：秒*/
	public int currentPlayTime = -1;
	/**歌曲总时间 单位：秒*/
	public int totalPlayTime = -1;
	/**码流
	 * 0x0：未知
	 * 0x1：64kbps
	 * 0x2：128kbps
	 * 0x3：192kbps
	 * 0x4：320kbps
	 * 0x5：640kbps
	 */
	public int streamRate = -1;
	/**采样率
	 * 0x0：未知
	 * 0x1：8kHz
	 * 0x2：11kHz
	 * 0x3：22kHz
	 * 0x4：32kHz
	 * 0x5：44kHz
	 * 0x6：48kHz
	 * 0x7：96kHz
	 */
	public int samplingRate = -1;
	/**静音控制(0x00:正常, 0x01:静音)*/
	public int muteState = -1;
	/**(0~20)*/
	public int volume = -1;
	/**高音(0-32)*/
	public int treble;
	/**低音(0-32)*/
	public int bass;
	/**均衡器(0x00: Normal 正常播放模式;0x01: Pop 流行风格模式*/
	//					; 0x02: Rock 摇滚风格模式;0x03: Jazz 爵士风格模式;)*/
	public int audioEq = -1;
	
	/*---------------------设备的音频源状态信息---------------------*/
	/**播放状态(0x00:播放, 0x01:暂停, 0x02:快进, 0x03:快退, 0x04: 停止)*/
	public int playState = -1;
	/**当前所在音频源库id*/
	public int currentPlayAlbumId;
	/**播放模式
	 * 0x00: 单次播放
	 * 0x01: 顺序播放 
	 * 0x02: 随机播放 
	 * 0x03: 全区列表循环 
	 * 0x04: 单曲循环 
	 */
	public int playMode;
	/**该字段表示派对模式状态,0表示未加入, 1表示已加入*/
	public int partyState = -1;

	/*---------------------主机和子区域共用字段---------------------*/
	/**主机和子区域类型:1表示子区域,2表示主机*/
	public int type;
	/**id*/
	public int id;
	/**主机和子区域的名称*/
	public String name;
	/**标志是WiFi-Audio还是WifiAudio Plus*/
	public int sysType;
	public String sysTypeName;
	/**ip*/
	public String ip;
	public String artist;
	public String playName;
	/**当前播放歌曲id*/
	public int playId;
	public int factory;
	
	/*---------------------对应主机设备时间信息---------------------*/
	public DeviceTime currentTime;
	/*---------------------对应主机定时器信息---------------------*/
	public ArrayList<DTimer> timers;
	
	
	
}
