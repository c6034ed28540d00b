/*
 * Parses a JSON message into a MianXiQiaNotify and builds a notification whose tap target depends
 * on keywords in the notify's getMobilePhone text. It hands that to ShowViewControll together with
 * the last application state, then forwards the raw message to the callbacks. The state starts as
 * background-or-closed until onStateChanged reports another one. Notification IDs start at the
 * block that ShowViewControll assigns to this class and grow by one per message.
 */
package com.teltalio.unionmessage.process;

import android.content.Context;
import android.content.Intent;

import com.teltalio.message.MessageType;
import com.teltalio.union.enity.MianXiQiaNotify;
import com.teltalio.union.ui.Borrowing_Results_PageActivity;
import com.teltalio.union.ui.MianxiqiaActivity;
import com.teltalio.union.ui.My_PromtionActivity;
import com.teltalio.union.ui.Pending_AuditActivity;
import com.teltalio.unionmessage.AppliactionState;
import com.teltalio.unionmessage.view.ShowObj;
import com.teltalio.util.LogUtil;

import org.json.JSONObject;

/**
 * 推广消息
 *
 */
public class MianxiqiaMessageProcess extends MessageProcessBase{

	private static String TAG = "OrderMessageProcess";
	/**
	 * Starts at this class's base from getProcessId and increments once per message. It serves as
	 * both the notification ID and the PendingIntent request code.
	 */
	private int ID = 0;
	private AppliactionState status = AppliactionState.ApplicationInBackOrClose;
	public MianxiqiaMessageProcess(Context context) {
		super(context);
		ID = ShowViewControll.getInstance().getProcessId(MianxiqiaMessageProcess.class.getSimpleName());
	}

	@Override
	public MessageType getMessageType() {
		return MessageType.Mianxiqia;
	}

	@Override
	public void processMesage(Object message) {
		// Any exception, such as a message that is not a JSONObject, is caught and ignored. If it
		// happens before notifyCallBack, the callbacks never see that message.
		try{
			LogUtil.log(TAG, "---------------"+message.toString());
			MianXiQiaNotify mianxqNotify = new MianXiQiaNotify((JSONObject)message);
			ShowViewControll.getInstance().showView(mContext, getShowObj(mianxqNotify,mContext),status);
			if(callBacks!=null&&callBacks.size()>0)
				notifyCallBack(message);
		}catch(Exception e){
		}
	}

	@Override
	public void onStateChanged(AppliactionState currentState) {
		status = currentState;
	}
	
	private ShowObj getShowObj(MianXiQiaNotify mianxqNotify,Context context){
		Intent resultIntent = null;
		// Keywords are tested in this order and the first match wins. For example, text containing
		// both 点赞 and 成功 opens My_PromtionActivity.
		if (mianxqNotify.getMobilePhone().contains("点赞")) {
			resultIntent = new Intent(context, My_PromtionActivity.class);
		}
        else if (mianxqNotify.getMobilePhone().contains("分润")){
            resultIntent = new Intent(context, Borrowing_Results_PageActivity.class);
        }
        else if (mianxqNotify.getMobilePhone().contains("客户")) {
			resultIntent = new Intent(context, My_PromtionActivity.class);
        }
		else if (mianxqNotify.getMobilePhone().contains("成功")){
			// Texts with 成功 and texts with 失败 both open Pending_AuditActivity, passing tag "5" and
			// the full text as the pay extra.
			resultIntent  = new Intent(context, Pending_AuditActivity.class);
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			resultIntent.putExtra("tag", "5");
			resultIntent.putExtra("pay", mianxqNotify.getMobilePhone());
        }else if (mianxqNotify.getMobilePhone().contains("失败")){
            resultIntent  = new Intent(context, Pending_AuditActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            resultIntent.putExtra("tag", "5");
            resultIntent.putExtra("pay", mianxqNotify.getMobilePhone());
        }else {
			resultIntent = new Intent(context, MianxiqiaActivity.class);
		}
		// Every branch's intent gets this extra, including the fallback to MianxiqiaActivity.
		resultIntent.putExtra("Notifycation", "Notifycation");
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// ID++ hands out the current value and then increments it. Title and ticker are the same
		// fixed text, and the content is the notify's getMobilePhone text.
		return new ShowObj(ID++, "你有一条推广信息待查看","你有一条推广信息待查看","" + mianxqNotify.getMobilePhone(), resultIntent, mianxqNotify);
	}
}
