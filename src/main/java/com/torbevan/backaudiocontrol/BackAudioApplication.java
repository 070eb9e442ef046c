/*
 * Runs the app's UDP control link to audio devices and keeps the shared device model that screens
 * read. startSocketThread receives datagrams on socket and has callClibEntry classify each one
 * into a ReCommandInfo. handOutMsgToResolver then routes it by type to a get* method, which parses
 * it into allHostDevices, curChannels, currentMusicZone or playList and posts a Message to
 * mHandler. startLinkCheckThread sends a link check every two seconds and posts DEVICELINK when
 * replies stop for ten seconds. socket, callClibEntry and allDeviceControlIp must be set before
 * the threads start, and clearing iAcceptMsg ends both loops.
 */
package com.torbevan.backaudiocontrol;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.torbevan.backaudiocontrol.beans.DTimer;
import com.torbevan.backaudiocontrol.beans.Device;
import com.torbevan.backaudiocontrol.beans.DeviceTime;
import com.torbevan.backaudiocontrol.beans.Music;
import com.torbevan.backaudiocontrol.beans.ReCommandInfo;
import com.torbevan.backaudiocontrol.utils.SysConst;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BackAudioApplication extends Application{
	
	/**
	 * Used both to receive every reply and to send link checks, so closing it stops both threads'
	 * traffic.
	 */
	public DatagramSocket socket = null;
	public DatagramSocket receiverSocket = null;
	/**
	 * Destination of the periodic link check datagrams.
	 */
	public InetAddress allDeviceControlIp = null;
	public InetAddress curDeviceControlIp = null;
	/**
	 * Destination port paired with allDeviceControlIp for link checks.
	 */
	public int port = 8090;
	public Handler mHandler;
	public ArrayList<Device> allHostDevices = new ArrayList<Device>();
	public ArrayList<Device> curChannels = new ArrayList<Device>();
	public ArrayList<Music> playList = new ArrayList<Music>();
	public Device currentDevice;
	public Device currentMusicZone;
	private String tempIP;
	/**
	 * Loop condition of the receive and link check threads; clearing it stops each loop after its
	 * current pass.
	 */
	public boolean iAcceptMsg = true;
	/**
	 * Set by callers before requesting a play list so that the next play list reply starts from an
	 * empty list instead of appending.
	 */
	public boolean iClearPlayList = false;
	public Java2C callClibEntry;
	public boolean iShowFollowDialog = false;
	/**
	 * Time of the last link check reply in milliseconds; -1 means no reply is being watched, so no
	 * timeout can fire.
	 */
	public volatile long lastLinkCheckReTime = -1;
	public SparseIntArray powerStateCommandSendData = new SparseIntArray();
	/**
	 * Open activities by caller-chosen key; at most one per key.
	 */
	private Map<String, Activity> activityList = new HashMap<String, Activity>();
	   @Override
	    public void onCreate() {
		super.onCreate();
	}
	  /**
	   * Closing the socket makes the blocked receive throw, which ends the receive loop through
	   * its catch; the link thread's sends then fail silently until it sees the cleared flag.
	   */
	  public void exitSys(){
		  iAcceptMsg = false;
		  socket.close();
	  }
	  
	 /**
	  * Every parser below runs on this thread, so the shared lists are changed here and the UI
	  * learns of it only through mHandler messages.
	  */
	 public void startSocketThread(){
		new Thread(){
			public void run(){
				try {
					while (iAcceptMsg) {
						String ip;
						int length;
						// A fresh 2048-byte buffer each pass, so a buffer handed to a parser is
						// never overwritten by the next datagram; longer datagrams are truncated
						// to this size.
						byte[] getBuf = new byte[2048];
						DatagramPacket getPacket = new DatagramPacket(getBuf,
								getBuf.length);

						socket.receive(getPacket);
						// The sender's address is passed through so system info replies can record
						// each host's IP.
						ip = getPacket.getAddress().getHostAddress();
						length = getPacket.getLength();
						ReCommandInfo reInfo = new ReCommandInfo();
						callClibEntry.getReturnMsgType(getBuf, length, reInfo);
						// link check replies (type 7) are not logged
						if(reInfo.type != SysConst.DEVICELINK)
						 Log.e("", "type:"
								+ reInfo.type + " error: " + reInfo.errCode + " derection: " + reInfo.direction +
								" action: " + reInfo.action);
						
						// Handles replies (direction 1) and unsolicited notifications (direction 0
						// with eNotify); other direction 0 datagrams are dropped.
						if(reInfo.direction == 1 || (reInfo.direction == 0 && reInfo.action == SysConst.eNotify)){
							handOutMsgToResolver(getBuf, length,reInfo,ip);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}
	 public void startLinkCheckThread(){
		 new Thread(){
				public void run(){
					while(iAcceptMsg){
						
						try{
							// no link check reply for more than 10 seconds: report the network as lost
							if(lastLinkCheckReTime != -1){
								// Example: last reply at 100000 ms, now 110001 ms, a gap of 10001
								// ms over 10000, so the time resets to -1 and one DEVICELINK
								// message is posted; no further alarm comes until a new reply sets
								// the time again.
								if(System.currentTimeMillis() - lastLinkCheckReTime > 10*1000){
								   lastLinkCheckReTime = -1;
								   Message msg = new Message();
								   msg.what = SysConst.DEVICELINK;
								   mHandler.sendMessage(msg);
							   }
						    }
							// With no current device the check is sent with id -1.
							int i = currentDevice != null? currentDevice.id : -1;
							byte[] mes = callClibEntry.getCommandLinkCheck(i, 2);
		        			
		        			DatagramPacket sendPacket = new DatagramPacket(mes, mes.length, allDeviceControlIp,
		        					port);
			        		socket.send(sendPacket);
		        	
		        		}catch(Exception e){
		        	
		        		}
					
					try{
						// With a two second period, about five checks fall inside the ten second
						// timeout window.
						sleep(2000);
					}catch(Exception e){
					}
				  }
			 }
		 }.start();
	 }
	 /**
	  * Registering a second activity under an existing key finishes the earlier one first.
	  */
	 public void add(String key,Activity activity){  
		if(activityList.get(key) != null){
			activityList.get(key).finish();
		}
		
		activityList.put(key, activity);  
	 }	
	 /**
	  * Stops the socket loops, finishes every registered activity, then kills the process.
	  */
	 public void finishProgram(){
		iAcceptMsg = false;
		   for (Map.Entry<String, Activity> entry : activityList.entrySet()) {  
				entry.getValue().finish();
			}  
		   activityList.clear();
		 android.os.Process.killProcess(android.os.Process.myPid());
		 System.exit(0);
	 }
	 /**
	  * Entries are finished but stay in the map, including the kept one.
	  */
	 public void finishActivity(String noKillKey){
		 
		   for (Map.Entry<String, Activity> entry : activityList.entrySet()) {
				String key = entry.getKey();
				if(!key.equals(noKillKey)){
				entry.getValue().finish();
				}
		   }
	 }
	 // dispatches a reply to its parser by message type
	 private void  handOutMsgToResolver(byte[] inbuf,int length,ReCommandInfo info,String ip){
		 
		 // A non-zero error code skips parsing; the UI gets the message type with arg1 set to
		 // ERROR_CODE.
		 if(info.errCode != 0){
			 broadcastErrorEvent(info.type);
		 }else{
			 switch(info.type){
				 case SysConst.DEVICENAME:
					 getDeviceName(inbuf,length,info.type);
					 break;
				 // Type 23 is matched by number here and posted with the same number in
				 // getPlayList.
				 case 23:
					 getPlayList(inbuf,length);
					 break;
					 
				 case SysConst.PLAYSONG:
					 getPlaySong(inbuf,length,info.id,info.action);
					 break;
				 case SysConst.PLAYTIMEVALUE:
					 getPlayTime(inbuf,length,info.type);
					 break;
				 case SysConst.TIMEVALUE:
					 getHostTime(inbuf,length);
					 break;
				 case SysConst.AUDIOVOLUME:
					 getVolume(inbuf,length);
					 break;
				 case SysConst.MUTESTAT:
					 getMuteState(inbuf,length);
					 break;
				 case SysConst.AUDIOSRC:
					 getAudioSrc(inbuf,length,info.action);
					 break;
				 case SysConst.PLAYSTAT:
					 getPlayState(inbuf,length);
					 break;
				 case SysConst.PARTY:
					 getParty(inbuf,length,info.action);
					 break;
				 case SysConst.SRCSTAT:
					 getSrcState(inbuf,length);
					 break;
				 case SysConst.TIMERLIST:
					 // Add and delete notices only post TIMERLIST with the action in arg1; any
					 // other action carries a full list to parse.
					 if(info.action == SysConst.eAddListMember)
						 broadcastEvent(SysConst.TIMERLIST, SysConst.eAddListMember);			 
					else if(info.action == SysConst.eDelListMember)
						broadcastEvent(SysConst.TIMERLIST, SysConst.eDelListMember);		
					 else
						 getTimerList(inbuf,length);
					break;
				 case SysConst.PLAYALBUM:
					 getCurrentPlayAlbum(inbuf,length,info.action);
					 break;
				 case SysConst.DEVICECONNCETLIST:
					 getHostZone(inbuf,length);
					 break;
				 case SysConst.TIMER:
					 broadcastEvent(SysConst.TIMER);
					 break;
				 case SysConst.SYSTEMPINFO:
					 getSysInfo(inbuf, length,info.type,ip);
					 break;
				 case SysConst.BASS:
				 case SysConst.TREBLE:
				 case SysConst.PLAYMODE:
				 case SysConst.AUDIOEQ:
					 getValueSetSingleAttrForDevice(inbuf, length, info.type);
					 break;
				 case SysConst.DEVICELINK:
					 dealWithCheckLink();
					 break;
				 case SysConst.POWER:
					 getPowerState(inbuf, length, info.action);
					 break;
			}
		}
	 }
	 /**
	  * Only the current music zone keeps the play time; the event is posted even if the ids
	  * differ.
	  */
	 private void getPlayTime(byte[] inbuf, int length,int type) {
		 Device dev = new Device();
		 callClibEntry.getValueToGetDeviceAttr(inbuf, length, type, dev);
		 if(currentMusicZone != null && currentMusicZone.id == dev.id)
			 currentMusicZone.currentPlayTime = dev.currentPlayTime;
		 broadcastEvent(type);
	}
	/**
	 * Host devices are merged into allHostDevices by id (renamed if present, appended otherwise);
	 * other devices only rename matching channels and are never added. A null or empty name
	 * becomes "".
	 */
	private void getDeviceName(byte[] inbuf,int length,int type) {
		 Device dev = new Device();
	     callClibEntry.getValueDeviceInfo(inbuf, length, dev);
	     Log.d("deviceinfo", "id: " + dev.id + " ip: " 
	    		     + dev.ip + " name: " + dev.name +
	    		     " factory:" + dev.factory);
	     if(TextUtils.isEmpty(dev.name))
	    	 dev.name = "";
	     if(dev.type == Device.DEVICE_TYPE_HOST){
	        if(allHostDevices.size() != 0){
	        	boolean iHadAdd = false;
	        	for(Device temp : allHostDevices){
	        		if(temp.id == dev.id){
	        			temp.name = dev.name;
	        			iHadAdd = true;
	        		}
	        	}
	        	if(!iHadAdd)
	        		allHostDevices.add(dev);
	        }else
	        	allHostDevices.add(dev);
	     }else{
	    	 for(Device temp : curChannels){
	    		 if(temp.id == dev.id)
	    			 temp.name = dev.name;
	    	 }
	     }
	     if(mHandler != null)
	    	 broadcastEvent(type);
		 
	}
	 /**
	  * Copies the system type name and sets the host's IP to the packet sender; an unknown host id
	  * changes nothing but the event is still posted.
	  */
	 private void getSysInfo(byte[] inbuf,int length,int type,String ip) {
		 Device dev = new Device();
		 callClibEntry.getValueSystemTypeName(inbuf, length, dev);
	     for(Device host : allHostDevices){
	    	 if(host.id == dev.id){
	    		 host.sysTypeName = dev.sysTypeName;
	    		 host.ip = ip;
	    	 }
	     }
	     broadcastEvent(type);
	}
	/**
	 * currentDevice must be set before a connection list reply arrives, since its id is read here;
	 * the reply replaces curChannels entirely.
	 */
	private void getHostZone(byte[] inbuf,int length) {
		Device[] devices = callClibEntry.getValueHostConnector(inbuf, length,currentDevice.id);
	     curChannels.clear();
	     for(int i = 0;i < devices.length;i++){
	    	 curChannels.add(devices[i]);
	     }
	     broadcastEvent(SysConst.DEVICECONNCETLIST);
	}
	/**
	 * The event carries the device id in arg1 and the action in arg2, whether or not a channel
	 * matched.
	 */
	private void getPowerState(byte[] inbuf,int length,int action) {
		Device dev = new Device();
		 callClibEntry.getValuePowerState(inbuf, length, dev);
	     for(int j = 0;j < curChannels.size();j++){
	    	 if(curChannels.get(j).id == dev.id){
	    		 curChannels.get(j).powerState = dev.powerState;
	    	 }
	     }
		broadcastEvent(SysConst.POWER,dev.id,action);
	}
	private void getAudioSrc(byte[] inbuf,int length,int action) {
		Device dev = new Device();
	     callClibEntry.getValueAudioSrc(inbuf, length, dev);
	     for(Device channel : curChannels){
	    	 if(channel.id == dev.id){
	    		 channel.audioSrc = dev.audioSrc;
	    	 }
	     }
	     // arg1 is -1 here, so listeners cannot tell which channel changed from the message alone.
	     broadcastEvent(SysConst.AUDIOSRC,-1,action);
	}
	private void getHostTime(byte[] inbuf,int length) {
		DeviceTime dt = new DeviceTime();
		callClibEntry.getValueHostTime(inbuf, length,dt);
		for(Device host : allHostDevices){
			if(host.id == dt.id)
				host.currentTime = dt;
		}
		broadcastEvent(SysConst.TIMEVALUE);
		
	}
	
	/**
	 * srcIndex starts at 0, takes the audio source of the channel whose id matches the reply, and
	 * is overridden by the current music zone's source when one is set. Example: channel 5 on
	 * source 3 with a zone on source 1 gives srcIndex 1.
	 */
	private void getPlaySong(byte[] inbuf, int length,int id,int action) {
		Device dev = new Device();
	     int srcIndex = 0;
	     for(Device channel : curChannels){
	    	 if(channel.id == id){
	    		 srcIndex = channel.audioSrc;
	    	 }
	     }
	     if(currentMusicZone != null)
	    	 srcIndex = currentMusicZone.audioSrc;
	     
	     callClibEntry.getValuePlaySong(inbuf, length, dev,srcIndex);
	         // With no channels loaded the parsed song is dropped and no event is posted.
	         if(curChannels != null && curChannels.size() > 0){
	        	 for(int j = 0;j < curChannels.size();j++){
	        		
	        		 Device temp = curChannels.get(j);
	        		 if(temp.id == dev.id){
	        			 temp.totalPlayTime = dev.totalPlayTime;
	        			 temp.playName = dev.playName;
	        			 temp.streamRate = dev.streamRate;
	        			 temp.samplingRate = dev.samplingRate;
	        			 temp.artist = dev.artist;
	        			 temp.playId = dev.playId;
	        		 }
	        	 }
	        	 broadcastEvent(SysConst.PLAYSONG);
	         }
	 
	}
	private void getMuteState(byte[] inbuf, int length) {
		Device dev = new Device();
	     callClibEntry.getValueMuteState(inbuf, length, dev);
	     // No event is posted when no channels are loaded.
	     if(curChannels != null && curChannels.size() > 0){
	    	 for(Device temp : curChannels){
	    		 if(temp.id == dev.id){
	    			 temp.muteState = dev.muteState;
	    		 }
	    	 }
	    	 broadcastEvent(SysConst.MUTESTAT);
	     }
		
	}
	private void getVolume(byte[] inbuf, int length) {
		Device dev = new Device();
	     callClibEntry.getValueVolume(inbuf, length, dev);
	     // Volume changes are applied and posted only when a current device is set and channels
	     // are loaded.
	     if(currentDevice != null && curChannels != null && curChannels.size() > 0){
	    	 for(Device temp : curChannels){
	    		 if(temp.id == dev.id){
	    			 temp.volume = dev.volume;
	    		 }
	    	 }
	    	 broadcastEvent(SysConst.AUDIOVOLUME);
	     }
	}
    private void getPlayState(byte[] inbuf, int length) {
	   Device dev = new Device();
	   callClibEntry.getValuePlayState(inbuf, length, dev);
	   // Same guard as getVolume: a current device and a non-empty channel list.
	   if(currentDevice != null&& curChannels != null && curChannels.size() > 0){
         for(Device temp : curChannels){
    	   if(temp.id == dev.id){
    		   temp.playState = dev.playState;
    		   }
    	 }
    	broadcastEvent(SysConst.PLAYSTAT);
       }
     }
    /**
     * Serves the BASS, TREBLE, PLAYMODE and AUDIOEQ replies; only the one field matching type is
     * copied onto the channel.
     */
    private void getValueSetSingleAttrForDevice(byte[] inbuf, int length,int type) {
	 Device dev = new Device();
     callClibEntry.getValueToGetDeviceAttr(inbuf, length, type, dev);
     if(currentDevice != null&& curChannels != null && curChannels.size() > 0){
         for(Device temp : curChannels){
    	   if(temp.id == dev.id){
    		   if(type == SysConst.AUDIOEQ)
    			   temp.audioEq = dev.audioEq;
    		   else if(type == SysConst.BASS)
    			   temp.bass = dev.bass;
    		   else if(type == SysConst.TREBLE)
    			   temp.treble = dev.treble;
    		   else if(type == SysConst.PLAYMODE)
    			   temp.playMode = dev.playMode;
    		}
    	 }
    	broadcastEvent(type);
       }
     }
    /**
     * Keeps only timers whose parentId equals the current zone's id; with no zone the list is
     * discarded but TIMERLIST is still posted.
     */
    private void getTimerList(byte[] inbuf,int length) {
	   DTimer[] timers = callClibEntry.getValueToGetTimerList(inbuf, length);
	   ArrayList<DTimer> temp = new ArrayList<DTimer>();
         for(int i = 0;i < timers.length;i++){
        	 DTimer timer = timers[i];
        	 if(currentMusicZone != null && currentMusicZone.id == timer.parentId)
        		temp.add(timer);
        }
        if(currentMusicZone != null)
        currentMusicZone.timers = temp;
    	broadcastEvent(SysConst.TIMERLIST);
     }
    /**
     * Appends each reply's songs, so a list sent in several datagrams accumulates. Example: flag
     * set, then two replies of 10 songs each give 20 entries.
     */
    private void getPlayList(byte[] inbuf,int length) {
    	if(iClearPlayList){
    		playList.clear();
    		iClearPlayList = false;
    	}
    	Music[] list = callClibEntry.getvalueToGetPlayList(inbuf,length);
      for(int i = 0;i < list.length;i++){
          playList.add(list[i]);
        }
      broadcastEvent(23);
         
     }
    private void getCurrentPlayAlbum(byte[] inbuf,int length,int action) {
	 Music temp = new Music();
     callClibEntry.getValuePlayAlbum(inbuf, length, temp);
     if(currentMusicZone != null){
	 currentMusicZone.currentPlayAlbumId = temp.id;
	   // Notifications post arg2 albumUseAsSearch; other actions post albumUseAsAlbum with obj set
	   // to the action number joined to the album name, e.g. action 3 and name "Jazz" give
	   // "3Jazz". Nothing is posted without a current zone.
	   if(action == SysConst.eNotify)
		   broadcastEvent(SysConst.PLAYALBUM,temp.id,SysConst.albumUseAsSearch);
			else{
				String name = action + temp.name;
				broadcastEvent(SysConst.PLAYALBUM,temp.id,SysConst.albumUseAsAlbum,name);
			}
     }
 }
    
    private void getSrcState(byte[] inbuf,int length) {
        // The parsed source state travels to the UI in arg1.
        int state = callClibEntry.getValueSrcState(inbuf, length);
        broadcastEvent(SysConst.SRCSTAT,state);
     }
    private void getParty(byte[] inbuf,int length,int action) {
	   Device dev = new Device();
       callClibEntry.getValueToGetDeviceAttr(inbuf, length, SysConst.PARTY, dev);
       if(curChannels != null || curChannels.size() > 0){
     	  for(Device temp : curChannels){
     		 if(temp.id == dev.id)
     		    temp.partyState = dev.partyState;
     		 }
      }
     // Posted with the device id and action even when no channel matched.
     broadcastEvent(SysConst.PARTY,dev.id,action);
     }
    /**
     * Called for each link check reply; re-arms the ten second timeout in the link check thread.
     */
    private void dealWithCheckLink(){
    	lastLinkCheckReTime = System.currentTimeMillis();
    }
    /**
     * All broadcast helpers drop the event when no handler is set; fields left unset on a new
     * Message stay 0 or null.
     */
    private void broadcastEvent(int what,int arg1,int arg2){
        	if(mHandler != null){
        		 Message msg = new Message();
    	     msg.what = what;
    		 msg.arg1 = arg1;
    		 msg.arg2 = arg2;
    		 mHandler.sendMessage(msg);
           }
        }
    private void broadcastEvent(int what,int arg1,int arg2,String name){
    	if(mHandler != null){
    		 Message msg = new Message();
	     msg.what = what;
		 msg.arg1 = arg1;
		 msg.arg2 = arg2;
		 msg.obj = name;
		 mHandler.sendMessage(msg);
       }
    }
    private void broadcastEvent(int what,int arg1){
    	if(mHandler != null){
    		Message msg = new Message();
	    msg.what = what;
		msg.arg1 = arg1;
		mHandler.sendMessage(msg);
        }
    }
    private void broadcastEvent(int what){
    	if(mHandler != null){
    		Message msg = new Message();
	    msg.what = what;
		mHandler.sendMessage(msg);
        }
    }
    /**
     * Error events reuse the failed message type as what, so handlers must check arg1 to tell them
     * from normal updates.
     */
    private void broadcastErrorEvent(int what){
    	if(mHandler != null){
    		Message msg = new Message();
	    msg.what = what;
	    msg.arg1 = SysConst.ERROR_CODE;
		mHandler.sendMessage(msg);
        }
    }
}
