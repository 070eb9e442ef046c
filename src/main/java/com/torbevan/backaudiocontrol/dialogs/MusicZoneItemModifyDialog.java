/*
 * Edits one music zone's name and icon. initData loads the preset names from
 * R.array.zoneCaneSelectNames and a fixed table of room drawables, then restores the zone's saved
 * icon from the private preferences, keyed by the zone id as a string. The icon wheel starts at
 * the saved icon and the name wheel at the preset matching the current name. Turning the icon
 * wheel swaps the preview image, and turning the name wheel copies that preset into the editable
 * name field. Submit stores the icon and renames the zone through SettingFragment only when the
 * text changed; otherwise, like cancel, it reopens the zone list.
 */
package com.torbevan.backaudiocontrol.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.beans.Device;
import com.torbevan.backaudiocontrol.customComp.wheel.OnWheelChangedListener;
import com.torbevan.backaudiocontrol.customComp.wheel.WheelView;
import com.torbevan.backaudiocontrol.customComp.wheel.adapter.AbstractWheelTextAdapter;
import com.torbevan.backaudiocontrol.customComp.wheel.adapter.ArrayWheelAdapter;
import com.torbevan.backaudiocontrol.fragments.SettingFragment;
import com.torbevan.backaudiocontrol.utils.Tool;

public class MusicZoneItemModifyDialog extends Dialog implements android.view.View.OnClickListener{
	
	
	private ImageView imgZone;
	private EditText zoneNameEdt;
	private Button submitBtn;
	private Button canceBtn;
	public SettingFragment parent;
	/**
	 * Must be set before the first show, because onCreate reads its id and name.
	 */
	public Device currentDevice;
	private WheelView iconView;
	private WheelView nameView;
	
	/**
	 * Starts at the zone's saved icon (the first one when none is saved), so saving without moving
	 * the icon wheel keeps it.
	 */
	private int iconIndex = 0;
	
	/**
	 * Both arrays are read with the same row index, so row i pairs name i with drawable i.
	 */
	private String[] musicZoneName =null;
	private int [] musicZoneImage =null;
	/**
	 * Last row chosen on the name wheel.
	 */
	private int nameIndex;
	public MusicZoneItemModifyDialog(Context context) {
		super(context);
	}
	public MusicZoneItemModifyDialog(Context context, int theme) {
		super(context, theme);
	}

	public MusicZoneItemModifyDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_music_zone);
		zoneNameEdt=(EditText)findViewById(R.id.update_music_zone_edit);
		submitBtn=(Button)findViewById(R.id.submitBtn);
		canceBtn=(Button)findViewById(R.id.canceBtn);
		iconView=(WheelView)findViewById(R.id.update_music_zone_left);
		nameView=(WheelView)findViewById(R.id.update_music_zone_right);
		imgZone=(ImageView)findViewById(R.id.update_music_zone_icon);
		
		// Must run before the adapters are built, because they read both arrays and iconIndex.
		initData();
		iconView.setViewAdapter(new UpdateMusicZoneNameArrayAdapter(getContext(), iconIndex));
		iconView.addChangingListener(iconListener);
		iconView.setCurrentItem(iconIndex);
		
		nameView.setViewAdapter(new NameArrayAdapter(getContext(), musicZoneName, getNameIndex()));
		nameView.addChangingListener(nameListener);
		// getNameIndex falls back to row 0 when the name matches no preset, as with a custom name.
		nameView.setCurrentItem(getNameIndex());
		
		
		submitBtn.setOnClickListener(this);
		canceBtn.setOnClickListener(this);
		zoneNameEdt.setText(currentDevice.name);
		// A missing or empty name is replaced by the first preset, so the field never starts
		// blank.
		if(currentDevice.name==null||"".equals(currentDevice.name)){
			zoneNameEdt.setText(musicZoneName[0]);
		}
	
	}
	
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.submitBtn:
			String name=zoneNameEdt.getText().toString();
			// A blank name only raises a toast; break skips dismiss, so the dialog stays open for
			// the user to correct it.
			if(name==null||name.equals("")){
				Tool.showLongToast(getContext(), "名称不能为空！！");
				break;
			}
			// The icon is saved on every accepted submit, whether or not the name changed.
			saveMusicZoneImage();
			// When currentDevice.name is null, equals returns false, so any typed text counts as a
			// rename.
			if(!name.equals(currentDevice.name)){
				parent.modifyDeviceName(currentDevice.id, name);
			}else {
				parent.showMusicZoneListDialog();
			}
			dismiss();
			break;
		default:
			parent.showMusicZoneListDialog();
			dismiss();
			break;
		}
	}
	
	private void saveMusicZoneImage(){
		String name=getContext().getString(R.string.localDataFileName);
		SharedPreferences shpf=getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shpf.edit();
		// Stores the drawable's resource id rather than the row, keyed by the zone id; zone 3, for
		// example, maps key "3" to musicZoneImage[iconIndex].
		editor.putInt(String.valueOf(currentDevice.id), musicZoneImage[iconIndex]);
		editor.commit();
	}
	OnWheelChangedListener iconListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			iconIndex=iconView.getCurrentItem();
			// Updates the preview as soon as the wheel moves, before anything is saved.
			imgZone.setBackgroundResource(musicZoneImage[iconIndex]);
		}
	};
    
    OnWheelChangedListener nameListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			nameIndex=nameView.getCurrentItem();
			// Overwrites any typed text with the chosen preset.
			zoneNameEdt.setText(musicZoneName[nameIndex]);
		}
	};
	
	private void initData() {
		musicZoneName = getContext().getResources().getStringArray(R.array.zoneCaneSelectNames);
		musicZoneImage =new int[]{
				R.drawable.parlour,R.drawable.restaurant,R.drawable.hallway,
				R.drawable.masterbedroom,R.drawable.sidebedroom,R.drawable.livingroom,
				R.drawable.loo,R.drawable.cardroom,R.drawable.balcony,
				R.drawable.receptionroom,R.drawable.garden,R.drawable.childrenroom,
				R.drawable.oldroom,R.drawable.cloakroom,R.drawable.nurseroom,
				R.drawable.bathroom,R.drawable.officeroom,R.drawable.studyroom
		};
		String name=getContext().getString(R.string.localDataFileName);
		// Defaults to the first drawable when nothing is saved for this zone.
		int saved=getContext().getSharedPreferences(name, Context.MODE_PRIVATE)
				.getInt(String.valueOf(currentDevice.id), musicZoneImage[0]);
		// Maps the stored resource id back to a row; when nothing matches, iconIndex keeps its
		// initial 0.
		for(int i=0;i<musicZoneImage.length;i++){
			if(musicZoneImage[i]==saved){
				iconIndex=i;
			}
		}
	}
	/**
	 * Returns the first preset whose text equals the current name, or 0 when none does or the name
	 * is null.
	 */
	private int getNameIndex(){
		int id = 0;
		for(int i=0;i<musicZoneName.length;i++){
			if(musicZoneName[i].equals(currentDevice.name)){
				id = i;
				break;
			}
		}
		return id;
	}
	
	/**
	 * Icon wheel: one row per preset name, shown with the drawable at the same index in
	 * musicZoneImage.
	 */
	public class UpdateMusicZoneNameArrayAdapter extends AbstractWheelTextAdapter {
		int currentItem;
		int currentValue;
		public UpdateMusicZoneNameArrayAdapter(Context context,int current) {
			super(context, R.layout.item_wheel_view, 0);
			currentValue=current;
		}

		/**
		 * The row count follows the name array, and getItem takes each row's image from
		 * musicZoneImage at the same index.
		 */
		public int getItemsCount() {
			return musicZoneName.length;
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return musicZoneName[index];
		}
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			View view = super.getItem(index, cachedView, parent);
			// The item_wheel_view row layout must contain astro_wheel_image, or findViewById
			// returns null and setImageResource throws.
			ImageView img = (ImageView) view.findViewById(R.id.astro_wheel_image);
				img.setImageResource(musicZoneImage[index]);
			return view;
		}
		
	}
	
	/**
	 * Name wheel that draws the preset names at text size 30 in sans-serif.
	 */
	public class NameArrayAdapter extends ArrayWheelAdapter<String> {
		int currentItem;
		int currentValue;
		public NameArrayAdapter(Context context, String[] items,int current) {
			super(context, items);
			currentValue=current;
			setTextSize(30);
		}
		
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}
		/**
		 * Records the index last rendered, then uses the base adapter's text row.
		 */
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	
	};

}
