/*
 * Sends a local file to a contact over an XMPP peer-to-peer transfer and keeps a chat message row
 * in step with the outcome. The constructor inserts the row right away. On the worker thread,
 * sendFile resets the row's status, starts an outgoing transfer to the first given user and waits
 * until the transfer reports done. result then rewrites the row with a success or error label and
 * progress 100 or -1; progress during the transfer is only logged.
 */
package com.tordalia.chat.client.file;

import android.app.Service;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.tordalia.chat.ChatStrings;
import com.tordalia.chat.client.data.ChatColumns;
import com.tordalia.chat.client.service.ChatService;

import java.io.File;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;

public class SendFileTask extends AsyncTask<String, Integer, FileTransfer.Status> {

    Service service;
    FileTransferManager transferClient;
    File file;
    int fileType;

    Uri messageUri;

    ChatService chatService;

    /**
     * path names the local file; to is only stored in the message row, while the transfer target
     * comes from the execute argument.
     */
    public SendFileTask(Service serv, ChatService chatService, FileTransferManager transferClient, String path, String to) {
        this.service = serv;
        this.chatService = chatService;
        this.transferClient = transferClient;

        file = new File(path);
        fileType = ChatColumns.getFileType(service, file);

        String type = ChatColumns.getTypeLabel(fileType);
        String status = this.service.getResources().getString(ChatStrings.send_file, type);

        messageUri = this.chatService.insertMessage(fileType, 1, to, status,
                0, path, 1,
                System.currentTimeMillis(), to);
    }

    /**
     * Only userName[0] is used, as the transfer target; an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    protected FileTransfer.Status sendFile(String... userName) {

        String type = ChatColumns.getTypeLabel(fileType);

        String status = service.getResources().getString(ChatStrings.send_file, type);
        // Runs on the worker thread, so this update happens off the UI thread.
        chatService.updateMessage(messageUri, status, 0);

        OutgoingFileTransfer transfer = transferClient.createOutgoingFileTransfer(userName[0]);

        // This setter is static, so the 30-second reply timeout applies to every outgoing
        // transfer, not just this one.
        OutgoingFileTransfer.setResponseTimeout(30000);

        // A failure here is only logged. The outcome still comes from the polling below and
        // transfer.getStatus().
        try {
            transfer.sendFile(file, file.getName());
        } catch (XMPPException ex) {
            ex.printStackTrace();
        }

        // Polls once a second until isDone() is true, so the first progress report comes after one
        // second. An interruption returns Status.error.
        while (!transfer.isDone()) {
            try {
                Thread.sleep(1000);
                // A progress of 0.5 is published as 50.
                publishProgress((int) (transfer.getProgress() * 100.0));
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                Log.e("SendFileTask", "Send file thread was interrupted: " + ie.getMessage());
                return FileTransfer.Status.error;
            }
        }

        return transfer.getStatus();
    }

    protected void result(FileTransfer.Status result) {
        super.onPostExecute(result);

        String type = ChatColumns.getTypeLabel(fileType);
        String send = null;
        int maxProgress = 0;
        // Every result other than Status.complete, including cancellation, counts as failure with
        // progress -1.
        if (result.equals(FileTransfer.Status.complete)) {
            send = type + service.getString(ChatStrings.hassucess);
            Log.i("SendFileTask", "Send file is completed");
            maxProgress = 100;
        } else {
            send = type + service.getString(ChatStrings.haserror);
            Log.e("SendFileTask", "Send file is failed");
            maxProgress = -1;
        }

        // The combined type and outcome label becomes the single format argument of send_file.
        send = service.getString(ChatStrings.send_file, send);
        chatService.updateMessage(messageUri, send, maxProgress);
    }

    /**
     * Only logs; the row keeps progress 0 until result runs.
     */
    protected void reportSendProgress(Integer... values) {
        super.onProgressUpdate(values);
        Log.i("SendFileTask", "Send file progress :" + values[0]);
    }

    @Override
    protected FileTransfer.Status doInBackground(String... params) {
        return sendFile(params);
    }

    @Override
    protected void onPostExecute(FileTransfer.Status result) {
        result(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportSendProgress(values);
    }
}
