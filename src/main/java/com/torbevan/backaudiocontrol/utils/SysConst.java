/*
 * Holds integer and string constants used across the app: value-operation codes 0–20, album-use
 * flags, host configuration sub-command codes 0–40, an error code, state-change codes 1001–1005,
 * search path flags and string tags. The groups are plain ints with no shared type, so a value
 * means something only together with the group its reader expects. Several groups reuse the same
 * numbers, as the comments below point out.
 */
package com.torbevan.backaudiocontrol.utils;

/**
 *程序中相关常量
 */
public class SysConst {
	/**
	 * The operation codes run without gaps from 0 to 20; eGetValue has the same value 0 as the
	 * sub-command SERVER.
	 */
	public static final int eGetValue = 0;
    public static final int eSetValue = 1;
    public static final int eGetName = 2;
    public static final int eSetName = 3;
    public static final int eGetArea = 4;
    public static final int eAddValue = 5;
    public static final int eSubValue = 6;
    
    public static final int ePrev = 7;
    public static final int eNext = 8;
    public static final int eGetOwnType = 9;

    public static final int eGetMemberType = 10;
    public static final int eGetGroupMember = 11;
    public static final int eGetContentMember = 12;
    public static final int eGetListMember = 13;

    public static final int eGetMemberFather = 14;
    public static final int eAddListMember = 15;
    public static final int eNotify = 16;
    public static final int eGetCanAddMember = 17;

    public static final int eGetAllCanAddMember = 18;
    public static final int eDelListMember = 19;
    public static final int eLinkCheck = 20;

    //相册标志
    public static final int albumUseAsAlbum = 1002;
    /**
     * The album flags use 1001 and 1002, the same values as CHANGE_POWER_STATE and
     * CHANGE_MUTESTAT, so one switch cannot tell these two groups apart.
     */
    public static final int albumUseAsSearch = 1001;
    //主机配置信息子命令
    public static final int SERVER = 0;             //主机设备信息
    /**
     * The sub-commands are numbered 0 to 40 with no gaps, but the source order is not numeric in
     * places.
     */
    public static final int FACTORYINFO = 1;        //出厂信息            
    public static final int SYSTEMPINFO = 2;        //系统参数配置信息总结构
    public static final int DEVICETYPE = 3;         //系统类型定义
    public static final int DEVICEID = 4;           //设备ID
    /**
     * DEVICEVERSION (6) is declared before DEVICENAME (5); read each value, not its position.
     */
    public static final int DEVICEVERSION = 6;      //系统版本定义
    public static final int DEVICENAME = 5;         //设备名称
    public static final int DEVICELINK = 7;         //连接服务器状态
    public static final int AUDIOSRC = 8;           //音源类型定义
    public static final int AUDIOVOLUME = 9;        //音量信息
    public static final int TIMEVALUE = 10;         //时间信息
    public static final int TIMEZONE = 11;          //时区设置信息
    public static final int SOLARDATE = 12;         //公历时间
    public static final int CHINESEDATE = 13;       //农历信息
    public static final int TIMER = 14;             //定时器信息
    public static final int ACTIONSEQUENCE = 15;    //操作类型
    public static final int PLAYMODE = 16;          //播放方式定义
    public static final int PLAYSONG = 17;          //播放歌名
    public static final int PLAYTIMEVALUE = 18;     //播放时间
    public static final int PLAYALBUM = 19;         //播放专辑名
    public static final int PLAYINFO = 20;          //播放信息总结构
    /**
     * PLAYSTAT (22) comes before AUDIOEQ (21) in the source.
     */
    public static final int PLAYSTAT = 22;          //播放状态
    public static final int AUDIOEQ = 21;       //音效定义
    public static final int ARTIST = 23;        //艺术家(歌手)
    public static final int PARTY = 24;       //聚会设置
    /**
     * DEVICECONNCET is 27, after SRCSTAT (25) and DEVRELATIONSHIP (26), which are declared below
     * it.
     */
    public static final int DEVICECONNCET = 27;    //设备连接情况
    public static final int SRCSTAT = 25;       //外部音源连接信息
    public static final int DEVRELATIONSHIP = 26;   //主机关系信息
    public static final int DEVICE_LEVEL = 28;      //设备所属级别
    public static final int TEL_MUTE = 29; //电话状态
    public static final int TEL_MUTE_STAT = 30;  //电话状态同步

    
    /**
     * 31 to 40 continue the same sub-command numbering after TEL_MUTE_STAT (30).
     */
    public static final int TREBLE = 31;	           //高音调节
    public static final int BASS = 32;	           //低音调节
    public static final int MUTESTAT = 33;	           //主机静音
    public static final int PLAYNAME = 34;	           //播放歌曲名称
    public static final int LOCK = 35;	           //导览器锁定
    public static final int POWER= 36;	           //电源开关
    public static final int BASONG= 37;	           //收藏歌曲
    public static final int TIMERLIST= 38;	           //定时器列表歌曲
    public static final int DEVICECONNCETLIST= 39;	           //设备连接情况
    /**
     * 40 is the highest sub-command code.
     */
    public static final int IP4ADR= 40;	           //主机IP
    
    //错误码
	public static final int ERROR_CODE = 2001;	
	
	//change FragmentA 
	public static final int CHANGE_POWER_STATE = 1001;
	/**
	 * The state-change codes run from 1001 to 1005 and do not overlap with the error code 2001.
	 */
	public static final int CHANGE_MUTESTAT = 1002;
	public static final int CHANGE_AUDIOVOLUME = 1003;
	public static final int CHANGE_PLAYSTAT = 1004;
	public static final int PREV_OR_NEXT = 1005;
	
    //搜索网络音乐相关常量
    public static final String SEARCH_NET_MUSIC_FLAG = "/dummy/search/";   
    /**
     * Both search flags are path-like strings that start and end with a slash.
     */
    public static final String SEARCH_BOOK_FLAG = "/dummy/search_book/";
    
    /**
     * These strings are text tags, not numbers, so they are compared by content.
     */
    public static final String MUSIC_LIFE_DETAIL_A_FLAG = "musicLifeDetail";
    public static final String PLAY_SET_A_FLAG = "playSet";
    public static final String PARTY_A_FLAG = "party";
    public static final String PLAY_LIST_A_FLAG = "playList";
    public static final String MAIN_A_FLAG = "main";
    public static final String HOST_LIST_A_FLAG = "hostList";
    public static final String PLAY_A_FLAG = "play";
    /**
     * This tag has the same form as the activity tags above it.
     */
    public static final String FOLLOW_WEIXIN_FLAG = "followWX";
    
    
    //标志断开链接退出程序
    public static final String LINK_BREAK_EVENT_FLAG = "linkFlag";    
    
    //播放背景资源索引标志
    public static final String PLAY_BG_RES_FLAG = "playBgIndex";
}
