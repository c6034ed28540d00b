/*
 * Singleton that resolves a message-channel plugin class through PluginManager, builds a
 * MessageChannelInterface from it on first use, and forwards login, connection checks and logout
 * to it. While no channel can be built, those calls return false or do nothing. Incoming
 * MessageModel objects arrive at the channel listener, are posted to a Handler, and are then
 * dispatched to registered callbacks by their ReceiveType. The resolved class and the built
 * channel are each cached once obtained.
 */
package com.teltalio.messageserver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.teltalio.messageserver.channel.MessageChannelInterface;
import com.teltalio.messageserver.channel.MessageChannelListener;
import com.teltalio.plugin.Plugin;
import com.teltalio.plugin.PluginManager;
import com.teltalio.plugin.Type;
import com.teltalio.plugin.UpdateListener;
import com.teltalio.union.application.UnionApplication;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {

    public static final String PluginTag = "MS";
    private Context mContext;
    private Class<?> driverClass = null;
    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that first built the singleton, and callbacks run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MessageModel data = (MessageModel) msg.obj;
            if (data != null) {
                if (data.type != null) {
                    for (MessageCallBack callBack : callBacks) {
                        // A message typed All goes to every callback whatever its declared types.
                        // Otherwise a callback gets it only when one of its types matches, and a
                        // callback with null or empty types gets nothing.
                        if (data.type.equals(ReceiveType.All)) {
                            callBack.onReceive(data.type, data.Content);
                        } else {
                            ReceiveType[] types = callBack.getReceiveType();
                            if (types != null && types.length > 0) {
                                for (ReceiveType type : types) {
                                    if (data.type == type) {
                                        callBack.onReceive(type, data.Content);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    private List<MessageCallBack> callBacks = null;
    private static MessageManager instance;
    private MessageChannelInterface messageChannel;

    private MessageManager(Context context) {
        this.mContext = context;
        this.callBacks = new ArrayList<MessageCallBack>();

        //检查插件是否存在且加载
        if (isReady()) {
            log("自动检查插件是否需要更新");
            init(null);
        }
    }

    /**
     * Tries Class.forName on the launch name from the plugin record first. If that fails and the
     * plugin exists, it asks PluginManager to load it instead. Returns null when there is no
     * record or its launch name is empty, and caches any class it finds in driverClass.
     */
    private Class<?> getDriverClass() {
        if (driverClass == null) {
            Plugin plugin = PluginManager.getInstance(mContext).getPlugin(PluginTag, Type.Jar);

            if (plugin == null || TextUtils.isEmpty(plugin.lanuch)) {
                return null;
            }
            try {
                driverClass = Class.forName(plugin.lanuch);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (driverClass == null) {
                try {
                    if (PluginManager.getInstance(mContext).checkPluginIsExist(PluginTag)) {
                        driverClass = PluginManager.getInstance(mContext).loadPlugin(PluginTag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return driverClass;
    }

    public boolean isReady() {
        Class<?> dClass = getDriverClass();
        return dClass != null;
    }

    /**
     * With a loaded class and a listener, the listener is told at once that the download is
     * complete and no update runs. In every other case the server URL is set, the listener
     * (possibly null) is registered and an update is requested.
     */
    public void init(UpdateListener listener) {
        if (driverClass != null && listener != null) {
            listener.onAllDownloadCompelete(PluginTag);
        } else {
            PluginManager mPluginManager = PluginManager.getInstance(mContext);
            mPluginManager.setUrl(UnionApplication.serverIP);
            mPluginManager.registListener(listener);
            mPluginManager.updatePlugin(PluginTag);
        }
    }

    /**
     * Instantiates the resolved class, initialises it with the context and attaches the internal
     * listener. Any exception or missing native library resets the field to null, so the next call
     * tries again.
     */
    private MessageChannelInterface getMessageChannel() {
        if (messageChannel == null) {
            if (getDriverClass() != null) {
                try {
                    messageChannel = (MessageChannelInterface) driverClass.newInstance();
                    messageChannel.init(mContext);
                    messageChannel.setListener(listener);
                } catch (Exception e) {
                    messageChannel = null;
                    e.printStackTrace();
                } catch (UnsatisfiedLinkError e) {
                    messageChannel = null;
                    e.printStackTrace();
                }
            }
        }
        return messageChannel;
    }

    /**
     * 获取MessageManager单例
     *
     * @param context
     * @return
     */
    public static synchronized MessageManager getInstance(Context context) {
        // Only the first caller's context is kept; later ones are ignored.
        if (instance == null) {
            instance = new MessageManager(context);
        }
        return instance;
    }

    /**
     * 立即登录消息服务器
     *
     * @param code
     * @param pass
     * @return
     */
    public boolean login(String code, String pass) {
        // Returns false when no channel could be built, otherwise the channel's own result.
        boolean result = false;
        MessageChannelInterface messageChannel = getMessageChannel();
        if (messageChannel != null) {
            result = messageChannel.login(code, pass);
        }
        return result;
    }

    /**
     * 判断消息通道是否可用
     *
     * @return
     */
    public boolean isConnected(String uid) {
        boolean result = false;
        MessageChannelInterface messageChannel = getMessageChannel();
        if (messageChannel != null) {
            result = messageChannel.isConnected(uid);
        }
        return result;
    }

    /**
     * 立即停止监听消息
     */
    public void loginOut() {
        MessageChannelInterface messageChannel = getMessageChannel();
        if (messageChannel != null) {
            messageChannel.loginOut();
        }
    }

    /**
     * 注册消息监听
     *
     * @param callBack
     */
    public void registMessageCallBack(MessageCallBack callBack) {
        // Registering the same callback twice has no further effect.
        if (!callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    /**
     * 解除消息监听
     *
     * @param callBack
     */
    public void unRegistMessageCallBack(MessageCallBack callBack) {
        if (callBacks.contains(callBack)) {
            callBacks.remove(callBack);
        }
    }

    /**
     * The channel calls this with each message. Messages that are null or have no type are
     * dropped, and the rest are handed to the handler for dispatch.
     */
    private MessageChannelListener listener = new MessageChannelListener() {

        public void notifyData(MessageModel data) {
            if (data != null) {
                if (data.type != null) {
                    Message msg = new Message();
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            }
        }
    };


    private void log(String msg) {
        Log.i(PluginTag, msg);
    }
}
