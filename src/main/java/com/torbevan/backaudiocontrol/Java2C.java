/*
 * Declares native methods, implemented in the library loaded by the static block, that build
 * outgoing packets and read incoming ones. Methods returning byte[] produce a datagram payload;
 * HostListActivity.sendCommand sends such a payload over UDP unchanged. Methods that take recBuf
 * and recLen read a received buffer. They either return a value or array, or write their results
 * into an object the caller passes in. Callers reach an instance through the application's
 * callClibEntry field.
 */
package com.torbevan.backaudiocontrol;

import com.torbevan.backaudiocontrol.beans.DTimer;
import com.torbevan.backaudiocontrol.beans.Device;
import com.torbevan.backaudiocontrol.beans.DeviceTime;
import com.torbevan.backaudiocontrol.beans.Music;
import com.torbevan.backaudiocontrol.beans.ReCommandInfo;

public class Java2C {

    static {
        // Runs once when the class is first used. If the library cannot be found, loadLibrary
        // throws UnsatisfiedLinkError and the class fails to initialize, so no method here can be
        // called.
        System.loadLibrary("backaudiocontrol");
    }

    /**
     * Like every getCommand method, this takes only plain ints and returns a ready payload; the
     * caller picks the address and port.
     */
    public native byte[] getCommandLinkCheck(int deviceId, int controlType);

    public native byte[] getCommandSystemInfo();

    /**
     * Returns nothing; the result is written into the passed ReCommandInfo, so the caller creates
     * that object before the call.
     */
    public native void getReturnMsgType(byte[] recBuf, int recLen, ReCommandInfo returnMessage);

    /**
     * Unlike the fill-in readers, this one returns a new Device array built from the buffer;
     * nConnector is passed through from the caller.
     */
    public native Device[] getValueHostConnector(byte[] recBuf, int recLen, int nConnector);
    
    public native byte[] getCommandHostConnecter(int hostId);

    public native byte[] getCommandHostIp(int devId);

    /**
     * This and the other void getValue methods write into the Device or other bean given last, so
     * the caller keeps its own instance.
     */
    public native void getValueHostIp(byte[] recBuf, int recLen, Device singleDevice);

    public native byte[] getCommandHostTime();

    public native void getValueHostTime(byte[] recBuf, int recLen, DeviceTime time);

    public native void getValueSystemTypeName(byte[] recBuf, int recLen, Device singleDevice);

    public native void getValueDeviceInfo(byte[] recBuf, int recLen, Device singleDevice);

    public native byte[] getCommandDeviceInfo();

    public native byte[] getCommandChangeDeviceName(int devType, int devId, String name);

    public native void getValueToGetDeviceAttr(byte[] recBuf, int recLen, int devattr, Device singleDevice);

    public native byte[] getCommandChangeHostTime(int hostId, int hour, int minute, int second);

    public native byte[] getCommandForGetValue(int zoneId, int devType, int valueType);

    /**
     * Returns the read value as an int instead of filling a bean.
     */
    public native int getValueSrcState(byte[] recBuf, int recLen);

    public native byte[] getCommandForSetValue(int zoneId, int devType, int valueType, int value);

    public native byte[] getCommandForGetListValue(int zoneId, int devType, int valueType, int parentId, int start, int count);

    /**
     * Returns a whole array of Music beans from one received buffer, like getValueToGetTimerList
     * does for DTimer.
     */
    public native Music[] getvalueToGetPlayList(byte[] recBuf, int recLen);

    public native byte[] getCommandForSearch(int zoneId, int devType, String path);

    public native byte[] getCommandForDelListItem(int zoneId, int devType, int valueType, int itemId);

    public native DTimer[] getValueToGetTimerList(byte[] recBuf, int recLen);

    /**
     * Timer settings are passed as one DTimer object rather than as separate ints;
     * getCommandForEditTimer takes the same shape.
     */
    public native byte[] getCommandForAddTimer(int zoneId, int devType, DTimer timer);

    public native byte[] getCommandForEditTimer(int zoneId, int devType, DTimer timer);

    /**
     * srcIndex is an extra int input alongside the buffer, unlike the other Device fill-in
     * readers.
     */
    public native void getValuePlaySong(byte[] recBuf, int recLen, Device singleDevice, int srcIndex);

    public native void getValuePlayAlbum(byte[] recBuf, int recLen, Music singleMusic);

    public native byte[] getCommandPlaySong();

    public native byte[] getCommandChangePowerState(int zoneId, int currentState);

    public native byte[] getCommandPowerState();

    public native void getValuePowerState(byte[] recBuf, int recLen, Device singleDevice);

    public native byte[] getCommandChangeVolume(int value, int zoneId);

    public native void getValueVolume(byte[] recBuf, int recLen, Device singleDevice);

    public native byte[] getCommandVolume(int zoneId);

    public native byte[] getCommandPlayState(int zoneId);

    public native void getValuePlayState(byte[] recBuf, int recLen, Device singleDevice);

    public native byte[] getCommandChangePlayState(int zoneId, int state);

    public native byte[] getCommandMuteState(int zoneId);

    public native void getValueMuteState(byte[] recBuf, int recLen, Device singleDevice);

    public native byte[] getCommandChangeMuteState(int zoneId, int state);

    public native byte[] getCommandPrevOrNext(int zoneId, int direction);
    
    public native byte[] getCommandAudioSrc();
    
    public native byte[] getCommandChangeAudioSrc(int attrType, int instance);
    
    public native void getValueAudioSrc(byte[] recBuf, int recLen, Device singleDevice);
    
    public native byte[] getCommandAudioEq(int zoneId, int value, int flag);
    
    public native byte[] getCommandTreble(int value, int attrType, int flag);
    
    public native byte[] getCommandBass(int value, int attrType, int flag);
}
