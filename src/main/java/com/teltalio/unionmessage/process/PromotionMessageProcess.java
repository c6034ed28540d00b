/*
 * Parses a JSON message into a PromotionNotify and shows a notification that opens MainActivity
 * and reports the promoted member by phone tail. It then forwards the raw message to the callbacks
 * tagged as Promotion. The display mode follows the state last delivered to onStateChanged.
 */
package com.teltalio.unionmessage.process;

import android.content.Context;
import android.content.Intent;

import com.teltalio.message.MessageType;
import com.teltalio.union.enity.PromotionNotify;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.unionmessage.AppliactionState;
import com.teltalio.unionmessage.view.ShowObj;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

/**
 * 推广消息
 *
 */
public class PromotionMessageProcess extends MessageProcessBase{

	private static String TAG = "OrderMessageProcess";
	/**
	 * Starts at this class's ID base and grows by one per notification, giving each message its
	 * own notification slot.
	 */
	private int ID = 0;
	private AppliactionState status = AppliactionState.ApplicationInBackOrClose;
	public PromotionMessageProcess(Context context) {
		super(context);
		ID = ShowViewControll.getInstance().getProcessId(PromotionMessageProcess.class.getSimpleName());
	}

	@Override
	public MessageType getMessageType() {
		return MessageType.Promotion;
	}

	@Override
	public void processMesage(Object message) {
		// There is no catch here, unlike in MianxiqiaMessageProcess. A null or non-JSONObject
		// message throws to the caller before any callback runs.
		LogUtil.log(TAG, "---------------"+message.toString());
		PromotionNotify promotionNotify = new PromotionNotify((JSONObject)message);
		ShowViewControll.getInstance().showView(mContext, getShowObj(promotionNotify,mContext),status);
		if(callBacks!=null&&callBacks.size()>0)
			notifyCallBack(message);
	}

	@Override
	public void onStateChanged(AppliactionState currentState) {
		status = currentState;
	}
	
	private ShowObj getShowObj(PromotionNotify promotionNotify,Context context){
		Intent resultIntent = new Intent(context, MainActivity.class);
		resultIntent.putExtra("Notifycation", "Notifycation");
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The content embeds whatever StringUtil.mobilePhoneEnd4 returns. For a result of 1234 it
		// reads 尾号(1234)已推广成为会员.
		return new ShowObj(ID++, "你有一条推广信息待查看","你有一条推广信息待查看","尾号("+StringUtil.mobilePhoneEnd4(promotionNotify.getMobilePhone())+")"+"已推广成为会员", resultIntent, promotionNotify);
	}
}
