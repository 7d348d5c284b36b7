package com.tordalia.chat.client.file;

import android.app.Service;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.tordalia.chat.ChatStrings;
import com.tordalia.chat.client.data.ChatColumns;
import com.tordalia.chat.client.service.ChatService;

import java.io.File;

import org.b.a.ak;
import org.b.b.d.e;
import org.b.b.d.g;
import org.b.b.d.s;

/**
 * Sends a file through the given client on a worker thread and updates the message row inserted by
 * the constructor.
 */
public class SendFileTask extends AsyncTask<String, Integer, e> {

    Service service;
    g transferClient;
    File file;
    int fileType;

    Uri messageUri;

    ChatService chatService;

    public SendFileTask(Service serv, ChatService chatService, g t, String path, String to) {
        this.service = serv;
        this.chatService = chatService;
        this.transferClient = t;

        file = new File(path);
        fileType = ChatColumns.getFileType(service, file);

        String type = ChatColumns.getTypeLabel(fileType);
        String status = this.service.getResources().getString(ChatStrings.send_file, type);

        messageUri = this.chatService.insertMessage(fileType, 1, to, status,
                0, path, 1,
                System.currentTimeMillis(), to);
    }

    protected e sendFile(String... userName) {

        String type = ChatColumns.getTypeLabel(fileType);

        String status = service.getResources().getString(ChatStrings.send_file, type);
        // Resets the row to progress 0 before the transfer starts.
        chatService.updateMessage(messageUri, status, 0);

        s transfer = transferClient.a(userName[0]);

        s.a(30000);

        // A failure here is only logged. The outcome still comes from the polling below and
        // transfer.e().
        try {
            transfer.a(file, file.getName());
        } catch (ak ex) {
            ex.printStackTrace();
        }

        // Polls once a second until d() is true, so the first progress report comes after one
        // second. An interruption returns e.error.
        while (!transfer.d()) {
            try {
                Thread.sleep(1000);
                publishProgress((int) (transfer.c() * 100.0));
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                Log.e("SendFileTask", "Send file thread was interrupted: " + ie.getMessage());
                return e.error;
            }
        }

        return transfer.e();
    }

    protected void result(e result) {
        super.onPostExecute(result);

        String type = ChatColumns.getTypeLabel(fileType);
        String send = null;
        int maxProgress = 0;
        // Every result other than e.complete, including cancellation, counts as failure with
        // progress -1.
        if (result.equals(e.complete)) {
            send = type + service.getString(ChatStrings.hassucess);
            Log.i("SendFileTask", "Send file is completed");
            maxProgress = 100;
        } else {
            send = type + service.getString(ChatStrings.haserror);
            Log.e("SendFileTask", "Send file is failed");
            maxProgress = -1;
        }

        send = service.getString(ChatStrings.send_file, send);
        chatService.updateMessage(messageUri, send, maxProgress);
    }

    protected void reportSendProgress(Integer... values) {
        super.onProgressUpdate(values);
        Log.i("SendFileTask", "Send file progress :" + values[0]);
    }

    @Override
    protected e doInBackground(String... params) {
        return sendFile(params);
    }

    @Override
    protected void onPostExecute(e result) {
        result(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportSendProgress(values);
    }
}
