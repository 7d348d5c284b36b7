/*
 * Posts one HTTPS request for the message list of the stored pushId and turns the reply into
 * notifications through MessageService. Every message in dataList becomes a notification, and only
 * the first may play a sound. When the reply reports unread messages, the whole bean is posted on
 * the EventBus, its unread count is copied to MyApplication.launchCount, and it is saved in
 * HexagonPrefs under "_hex_msg".
 */
package com.tordalia.v360.service;

import com.tordalia.oxygen.net.DnaHttpsClients;
import com.tordalia.oxygen.util.JsonUtils;
import com.tordalia.oxygen.util.LogUtils;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.bean.MsgListBean;
import com.tordalia.v360.bean.MsgListBean.Message;
import com.tordalia.v360.common.HexagonPrefs;
import com.tordalia.v360.net.PackagePostData;

import java.util.List;

class MessageFetchTask implements Runnable {

    final MessageService service;

    MessageFetchTask(MessageService service) {
        this.service = service;
    }

    @Override
    public void run() {
        String json = PackagePostData.msgList(MyApplication.getDataManager().pushId);
        LogUtils.info("v360.MessageService", json);
        String response[] = DnaHttpsClients.postResponse(MyApplication.baseUrl, json);
        // A status of "0" in the first element is treated as success, with the JSON body in the
        // second element. Any other status drops the reply without notifying.
        if (response[0].equals("0")) {
            LogUtils.info("v360.MessageService", response[1]);
            MsgListBean msgListBean = JsonUtils.fromJson(response[1], MsgListBean.class);
            if (msgListBean != null) {
                List<Message> messages = msgListBean.dataList;
                if (messages != null && !messages.isEmpty()) {
                    for (int i = 0; i < messages.size(); i++) {
                        Message message = messages.get(i);
                        if (i == 0) {
                            service.showNotification(true, message.msgType, message.msg);
                        } else {
                            service.showNotification(false, message.msgType, message.msg);
                        }
                    } // end for
                }
                if (msgListBean.noReadCount>0) {
                de.greenrobot.event.EventBus.getDefault().post(msgListBean);
                MyApplication.launchCount = msgListBean.noReadCount;
                HexagonPrefs.putValue(service.getBaseContext(), "_hex_msg", msgListBean);
            }
            }

        }

    }

}
