/*
 * Parses a JSON message into a TransferMeessage and shows a notification naming the sender's phone
 * tail. The tap target is chosen from the current application state, and the raw message is then
 * forwarded to the callbacks. The state starts as background-or-closed and changes only through
 * onStateChanged, which the base class wires to the state manager.
 */
package com.teltalio.unionmessage.process;

import android.content.Context;
import android.content.Intent;

import com.teltalio.message.MessageType;
import com.teltalio.union.enity.TransferMeessage;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.union.ui.OrderLogActivity;
import com.teltalio.unionmessage.AppliactionState;
import com.teltalio.unionmessage.view.ShowObj;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

/**
 * 转账消息
 *
 */
public class TransferMessageProcess extends MessageProcessBase{

	private static String TAG = "TransferMessageProcess";
	/**
	 * Starts at this class's base from getProcessId and increments per notification.
	 */
	private int ID = 0;
	private AppliactionState status = AppliactionState.ApplicationInBackOrClose;
	public TransferMessageProcess(Context context) {
		super(context);
		ID = ShowViewControll.getInstance().getProcessId(TransferMessageProcess.class.getSimpleName());
	}

	@Override
	public MessageType getMessageType() {
		return MessageType.Promotion;
	}

	@Override
	public void processMesage(Object message) {
		LogUtil.log(TAG, "---------------"+message.toString());
		// There is no catch: a non-JSONObject message or a null getMemberInfo throws before the
		// callbacks run.
		TransferMeessage transferMeessage = new TransferMeessage((JSONObject)message);
		ShowViewControll.getInstance().showView(mContext, getShowObj(transferMeessage,mContext),status);
		if(callBacks!=null&&callBacks.size()>0)
			notifyCallBack(message);
	}

	@Override
	public void onStateChanged(AppliactionState currentState) {
		this.status = currentState;
	}
	
	private ShowObj getShowObj(TransferMeessage transferMeessage,Context context){
		Intent resultIntent = null;
		// In ApplicationInFound the tap opens OrderLogActivity directly. Any other state opens
		// MainActivity with the Notifycation extra, the same extra the other processors add.
		if(status==AppliactionState.ApplicationInFound){
			resultIntent = new Intent(context, OrderLogActivity.class);
		}else{
			resultIntent = new Intent(context, MainActivity.class);
			resultIntent.putExtra("Notifycation", "Notifycation");
		}
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// For a mobilePhoneEnd4 result of 5678 the content reads 收到一笔来自尾号5678的转账信息, while title
		// and ticker stay fixed.
		return new ShowObj(ID++, "收到一笔转账信息","收到一笔转账信息","收到一笔来自尾号"+StringUtil.mobilePhoneEnd4(transferMeessage.getMemberInfo().getMobilePhone())+"的转账信息",resultIntent , transferMeessage);
	}
}
