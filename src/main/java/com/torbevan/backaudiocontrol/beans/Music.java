package com.torbevan.backaudiocontrol.beans;

/**具体音频源和音频源库共用实体类
 * 【音频源(iSearch=true)】和【音频源库(iSearch=false)】{@link iSearch}
 * 当使用具体音频源时为有效信息{@link totalNum}值为0
 * 当使用音频源库时为有效信息{@link id {@link hadChild}
 * */
public class Music {
	/**
	 *0x0: 无效无FlashID无可写;0x1:无效有FlashID无可写;0x2:无效无FlashID有可写;
	 *0x3:无效有FlashID有可写;0x4:有效无FlashID无可写;0x5:有效有FlashID无可写;
	 *0x6:有效无FlashID有可写;0x7:有效有FlashID有可写;
	 */
	public int id;
	/**名字*/
	public String name;
	/**是否有子项目
	 * 0x1表示有子项目,0x0表示无子项目
	 */
	public int hadChild;
	
	/*------------------是否是具体音源库------------------*/
	public int totalNum;//返回歌曲数目
	/**
	 * The class javadoc picks which fields are valid from this flag; the default false is the
	 * library case.
	 */
	public boolean iSearch = false;//是否是具体音频源搜索到的当前实体
}
