/*
 * Builds a vertical layout that lists Bluetooth devices for the user to pick one: a title prompt,
 * a fixed-height single-choice list and an empty footer. On construction it turns Bluetooth on if
 * needed and fills the list with bonded devices. startDetect runs a discovery whose results arrive
 * through mReceiver into the devices list that backs the adapter. stopDetect, reached when
 * discovery finishes, closes the progress dialog, unregisters the receiver and switches Bluetooth
 * back off if it had been off.
 */
package com.teltalio.payplugin.ui;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class StartDetectDevice extends LinearLayout {
	private TextView title;
	private ListView listView;
	private LinearLayout footView;
	ArrayAdapter<BluetoothDeviceInfo> adapter;
	public StartDetectDevice(Context context) {
		super(context);
		initView();
	}
	public StartDetectDevice(Context context,AttributeSet set){
		super(context,set);
		initView();
	}
	/**
	 * Lets LinearLayout position the added children.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	private void initView(){
		this.setOrientation(VERTICAL);
		title=new TextView(getContext());
		title.setText("请选择要连接的蓝牙设备");
		this.addView(title,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		this.listView=new ListView(getContext());
		this.addView(listView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
		
		// devices is already non-null here, because field initialisers run right after super(...)
		// and before the constructor body calls initView. The adapter wraps this same list, so
		// changes to it appear after notifyDataSetChanged.
		adapter=new ArrayAdapter<BluetoothDeviceInfo>(getContext(), android.R.layout.simple_list_item_single_choice,devices);
		this.listView.setAdapter(adapter);
		this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		TextView connectBtn=new TextView(getContext());
		// The short-circuit matters: getBondedDevice uses mBluetoothAdapter, which is null when
		// OpenBluetooth returns false.
		if(OpenBluetooth() && getBondedDevice()){
			adapter.notifyDataSetChanged();
		}
		
		footView=new LinearLayout(getContext());
		this.addView(footView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	private void initFoot(){
		
	}
	private void startDetect(){
		devices.clear();
		adapter.notifyDataSetChanged();
		showProgressDialog("正在查找设备...");
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		getContext().registerReceiver(mReceiver, filter);
		// An already running discovery is cancelled first, so a fresh one starts from the cleared
		// list.
		if (mBluetoothAdapter.isDiscovering()) {
			mBluetoothAdapter.cancelDiscovery();
		}
		mBluetoothAdapter.startDiscovery();
		
	}
	private void stopDetect(){
		cancelProgress();
		getContext().unregisterReceiver(this.mReceiver);
		// Turns Bluetooth off only when OpenBluetooth had found it off and enabled it, restoring
		// the earlier state.
		if (mBluetoothAdapter.isEnabled() && !boolToothOpened) {
			mBluetoothAdapter.disable();
		}
	}
	private ProgressDialog mProgressDialog = null;
	private BluetoothAdapter mBluetoothAdapter;
	private boolean boolToothOpened = false;
	private List<BluetoothDeviceInfo> devices=new ArrayList<BluetoothDeviceInfo>();
	private boolean OpenBluetooth() {
		boolean hasFeature = false;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null) {
			hasFeature = true;
			// boolToothOpened records whether Bluetooth was already on before this view touched
			// it; stopDetect reads it.
			if (mBluetoothAdapter.isEnabled()) {
				boolToothOpened = true;
			} else {
				boolToothOpened = false;
				mBluetoothAdapter.enable();
			}
		}
		return hasFeature;
	}
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice mBluetoothDevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				addDevice(mBluetoothDevice);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				stopDetect();
			}
		}
	};
	
	private boolean getBondedDevice() {
		boolean isFoundDevice = false;
		Set<BluetoothDevice> mBondedDevices = mBluetoothAdapter
				.getBondedDevices();
		Iterator<BluetoothDevice> iterator = mBondedDevices.iterator();
		while (iterator.hasNext()) {
			BluetoothDevice mBluetoothDevice = iterator.next();
			addDevice(mBluetoothDevice);
			isFoundDevice = true;
		}

		return isFoundDevice;
	}
	private void showProgressDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getContext());
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		if (msg != null) {
			mProgressDialog.setMessage(msg);
		}
	}

	private void cancelProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	private void addDevice(BluetoothDevice mBluetoothDevice) {
		String name = mBluetoothDevice.getName();
		String address = mBluetoothDevice.getAddress();
		// A device without a name is listed by its address. Entries are appended without checking
		// for an existing address.
		if (name == null || name.length() <= 0) {
			name = address;
		}
		BluetoothDeviceInfo bdi=new BluetoothDeviceInfo(name, address);
		devices.add(bdi);
	}
	private class BluetoothDeviceInfo{
		public String name="";
		public String address="";
		BluetoothDeviceInfo(String name,String address){
			this.name=name;
			this.address=address;
		}
		@Override
		public String toString() {
			return this.name;
		}
	}
}
