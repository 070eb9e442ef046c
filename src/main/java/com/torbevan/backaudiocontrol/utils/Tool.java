/*
 * Static helpers: a single shared progress dialog, toasts centred with a small offset, mappings
 * from int codes to display text, and a guess at the host's address built from the phone's Wi-Fi
 * IP and DHCP netmask. The address helpers pass ints through byte-order conversions to dotted
 * strings.
 */
package com.torbevan.backaudiocontrol.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.Gravity;
import android.widget.Toast;

import com.torbevan.backaudiocontrol.R;

public class Tool {
	/**
	 * The only wait dialog: showing a new one closes the old one first, and closing sets this to
	 * null, so extra close calls do nothing.
	 */
	private static ProgressDialog waitDialog;

	// 显示等待提示
	public static void showWaitDialog(Context cont, String msg) {
		closeWaitDialog();
		waitDialog = new ProgressDialog(cont);
		waitDialog.setMax(9);
		waitDialog.setMessage(msg);
		waitDialog.show();
	}

	// 关闭当前等待提示
	public static void closeWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	// 改变现在等待对话框的显示信息
	public static void changeWaitDialogInfo(String msg) {
		if (waitDialog != null) {
			waitDialog.setMessage(msg);
		}
	}

	// 显示长时提示
	public static void showLongToast(Context cont, String msg) {
		Toast toast = Toast.makeText(cont, msg, Toast.LENGTH_LONG);
		// Centred on screen and moved 30 pixels down from the centre.
		toast.setGravity(Gravity.CENTER, 0, 30);
		toast.show();
	}

	// 显示短时提示
	public static void showShortToast(Context cont, String msg) {
		Toast toast = Toast.makeText(cont, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 30);
		toast.show();
	}

	/**
	 * Codes 1–5 map to named presets; any other value, including 0 and negatives, falls through to
	 * the normal preset.
	 */
	public static String getSoundEqName(Context cont, int index) {
		String value;
		switch (index) {
		case 1:
			value = cont.getString(R.string.music_source_eq_pop);
			break;
		case 2:
			value = cont.getString(R.string.music_source_eq_soft);
			break;
		case 3:
			value = cont.getString(R.string.music_source_eq_classic);
			break;
		case 4:
			value = cont.getString(R.string.music_source_eq_jazz);
			break;
		case 5:
			value = cont.getString(R.string.music_source_eq_rock);
			break;
		default:
			value = cont.getString(R.string.music_source_eq_normal);
			break;
		}
		return value;
	}

	/**
	 * Codes 0–6 map to fixed sources; any other code falls through to the network-music label.
	 */
	public static String getAudioSrcName(Context cont, int audioSrcType) {
		String value;
		switch (audioSrcType) {
		case 0:
			value = cont.getString(R.string.music_source_mp3_select);
			break;
		case 1:
			value = cont.getString(R.string.music_source_fm_select);
			break;
		case 2:
			value = cont.getString(R.string.music_source_fm2_select);
			break;
		case 3:
			value = cont.getString(R.string.music_source_net_radio);
			break;
		case 4:
			value = cont.getString(R.string.music_source_iphone_select);
			break;
		case 5:
			value = cont.getString(R.string.music_source_cd_select);
			break;
		case 6:
			value = cont.getString(R.string.music_source_aux_select);
			break;
		default:
			value = cont.getString(R.string.music_source_net_music);
			break;
		}
		return value;
	}

	public static void goBack(Activity cont) {
		cont.finish();
	}

	/**
	 * Returns an empty string for any source or code not listed here; 0xFE (254) is a driver error
	 * only for sources 0, 4 and 5.
	 */
	public static String getAudioSrcErrorInfo(int audioSrcType, int code) {
		String temp = "";
		switch (audioSrcType) {
		case 0:
			if (code == 0) {
				temp = "未插入U盘！";
			} else if (code == 1) {
				temp = "U盘中无歌曲！";
			} else if (code == 0xFE) {
				temp = "U盘驱动错误！";
			}
			break;
		case 3:
			if (code == 0) {
				temp = "无网络！";
			} else if (code == 1) {
				temp = "网络电台无服务！";
			}
			break;
		case 4:
			if (code == 0) {
				temp = "未链接iPhone设备！";
			} else if (code == 1) {
				temp = "未检测到歌曲！";
			} else if (code == 0xFE) {
				temp = "iPhone驱动错误！";
			}
			break;
		case 5:
			if (code == 0) {
				temp = "CD无电源！";
			} else if (code == 1) {
				temp = "CD未打开！";
			} else if (code == 0xFE) {
				temp = "CD驱动错误！";
			}
			break;
		}
		return temp;
	}

	// 寻找主机IP
	public static String searchHostMachineIP(Context cont) {
		WifiManager wifiService = (WifiManager) cont
				.getSystemService(Context.WIFI_SERVICE);
		String ipAddress = getLocalIpAddress(cont);
		DhcpInfo dhcpinfo = wifiService.getDhcpInfo();
		String netmask = formatString(dhcpinfo.netmask);
		return ipAddress.substring(0, ipAddress.lastIndexOf(".") + 1)
				+ netmask.substring(0, netmask.indexOf("."));
	}
	
	private static String getLocalIpAddress(Context cont) {
		WifiManager wifimanage = (WifiManager)cont.getSystemService(Context.WIFI_SERVICE);// 获取wifi服务
		// Reading the IP has the side effect of switching Wi-Fi on when it is off.
		if (!wifimanage.isWifiEnabled()) {
			wifimanage.setWifiEnabled(true);
		}
		WifiInfo wifiinfo = wifimanage.getConnectionInfo();
		return intToIp(wifiinfo.getIpAddress());
	}
	
	private static String formatString(int value) {
		String strValue = "";
		byte[] ary = intToByteArray(value);
		for (int i = ary.length - 1; i >= 0; i--) {
			// Masking turns a signed byte such as -1 back into 255.
			strValue += (ary[i] & 0xFF);
			if (i > 0) {
				strValue += ".";
			}
		}
		return strValue;
	}
	/**
	 * Big-endian: b[0] holds the most significant byte.
	 */
	private static byte[] intToByteArray(int value) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			int offset = (b.length - 1 - i) * 8;
			b[i] = (byte) ((value >>> offset) & 0xFF);
		}
		return b;
	}

	private static String intToIp(int i) {
		// The lowest byte comes first: 0x1701A8C0 gives 192.168.1.23. Masking the shifted top byte
		// drops any sign extension.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}
	
}
