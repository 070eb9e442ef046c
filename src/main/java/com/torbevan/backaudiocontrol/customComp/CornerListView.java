/*
 * A plain ListView that only forwards the XML constructor, so it can be named in layouts.
 */
package com.torbevan.backaudiocontrol.customComp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 圆角列表(PartyActivity的区域列表)，圆角由布局背景和各行背景给出
 */
public class CornerListView extends ListView {

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
