/*
 * Parses a JSON message into a PromotionProfitNotify and shows a notification that opens
 * Promotin_ClassificationActivity. The notification combines the member's phone tail, the order
 * amount and the flow amount earned as profit share. The raw message then goes to the callbacks
 * tagged ShareProfit.
 */
package com.teltalio.unionmessage.process;

import android.content.Context;
import android.content.Intent;

import com.teltalio.message.MessageType;
import com.teltalio.union.enity.PromotionProfitNotify;
import com.teltalio.union.ui.Promotin_ClassificationActivity;
import com.teltalio.unionmessage.AppliactionState;
import com.teltalio.unionmessage.view.ShowObj;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

/**
 * 分润消息
 *
 */
public class ShareProfitMessageProcess extends MessageProcessBase{

	private static String TAG = "OrderMessageProcess";
	private int ID = 0;
	private AppliactionState status = AppliactionState.ApplicationInBackOrClose;
	public ShareProfitMessageProcess(Context context) {
		super(context);
		// Takes this class's base from the shared ID cache, so its notification IDs stay apart
		// from those of the other processors.
		ID = ShowViewControll.getInstance().getProcessId(ShareProfitMessageProcess.class.getSimpleName());
	}

	@Override
	public MessageType getMessageType() {
		return MessageType.ShareProfit;
	}

	@Override
	public void processMesage(Object message) {
		LogUtil.log(TAG, "---------------"+message.toString());
		// There is no catch: a null or non-JSONObject message, or a failure while building the
		// notify, stops processing before the callbacks run.
		PromotionProfitNotify profitNotify = new PromotionProfitNotify((JSONObject)message);
		ShowViewControll.getInstance().showView(mContext, getShowObj(profitNotify,mContext),status);
		if(callBacks!=null&&callBacks.size()>0)
			notifyCallBack(message);
	}

	@Override
	public void onStateChanged(AppliactionState currentState) {
		status = currentState;
	}
	
	private ShowObj getShowObj(PromotionProfitNotify profitNotify,Context context){
		Intent resultIntent = new Intent(context, Promotin_ClassificationActivity.class);
		resultIntent.putExtra("Notifycation", "Notifycation");
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// getMember, getOrder and getFlow must all be non-null. For a phone tail of 1234, order
		// money 100 and flow money 5, the content reads 尾号(1234),消费100元,您获得5元分润.
		return new ShowObj(ID++, "你有一条分润信息待查看","你有一条分润信息待查看", "" +
				"尾号("+StringUtil.mobilePhoneEnd4(profitNotify.getMember().getMobilePhone())+"),消费"+profitNotify.getOrder().getMoney()+"元,您获得"+profitNotify.getFlow().getMoney()+"元分润",
				resultIntent, profitNotify);
	}
}
