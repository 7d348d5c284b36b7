/*
 * Uploads a local file to the HTTP upload endpoint, then sends a chat message that points at the
 * uploaded copy. The constructor creates the outgoing message row at once with a 0% status and
 * keeps its Uri. sendFile runs on the worker thread: it frames a JSON header and the file bytes
 * into one packet, posts it, and returns the response body only for HTTP 200, otherwise null. On
 * the UI thread, result sets the row to 100 or -1. On success it also parses fileUrl and type from
 * the JSON reply and sends an album or a file message, depending on sendAsAlbum.
 */
package com.tordalia.chat.client.file;

import android.app.Service;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tordalia.chat.ChatStrings;
import com.tordalia.chat.client.aidl.MessageWrapper;
import com.tordalia.chat.client.config.ServerSettings;
import com.tordalia.chat.client.data.ChatColumns;
import com.tordalia.chat.client.service.ChatService;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FileUploadTask extends AsyncTask<String, Integer, String> {

    private Service service;
    private File file;
    private int fileType;
    private String toUser;
    private Uri messageUri;
    private ChatService chatService;
    private boolean sendAsAlbum;

    /**
     * Runs on the calling thread, so the message row exists before execute is called.
     */
    public FileUploadTask(Service serv, ChatService chatService, String user, String path) {
        this.service = serv;
        this.chatService = chatService;
        this.toUser = user;

        file = new File(path);
        fileType = ChatColumns.getFileType(service, file);

        String status = this.service
                .getResources()
                .getString(ChatStrings.send_offfile,
                        file.getName(), "0%");

        messageUri = this.chatService.insertMessage(fileType, 1, user, status,
                0, path, 1,
                System.currentTimeMillis(), user);

    }

    /**
     * Only usernames[0] is used, as the sender in the header. A missing file, a null response, a
     * non-200 code or a failed body read all return null.
     */
    protected String sendFile(String... usernames) {

        String username = usernames[0];
        if (file.exists()) {

            String ext = TransferUtils.getFileExtension(file);
            // buildMessage always sets isAlbumPhoto to false, so sendAsAlbum has no effect on the
            // header.
            String header = TransferUtils.buildMessage(file.getName(), ext, username,
                    this.toUser, file.length());

            // The whole file is held in memory, then copied again into the packet.
            byte[] fileContent = TransferUtils.readFileBytes(file);
            byte[] uploadPacket = TransferUtils.buildPacket(header, fileContent);
            HttpResponse hr = TransferUtils.postBytes(ServerSettings.getUploadUrl(), uploadPacket);
            if (hr != null && hr.getStatusLine().getStatusCode() == 200) {
                try {
                    // The body is returned unparsed; result decodes it as JSON.
                    return EntityUtils.toString(hr.getEntity());
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Both null and an empty string take the failure branch below, which sets progress to -1.
     */
    protected void result(String result) {
        super.onPostExecute(result);

        Log.d("OFFileUploadTask", " hr.code=" + result);
        if (result == null) {
            Toast.makeText(service, ChatStrings.send_fail, Toast.LENGTH_SHORT).show();
        }
        if (!TextUtils.isEmpty(result)) {

            String type = ChatColumns.getTypeLabel(fileType);
            String status = service.getString(ChatStrings.send_file, type, "Sucess");
            // The row is set to 100 before the reply is parsed, so a malformed reply leaves it at
            // 100 even though a fail toast appears.
            chatService.updateMessage(messageUri, status, 100);
            try {
                JSONObject reply = new JSONObject(result);
                String url = reply.getString("fileUrl");
                // This local shadows the int field: it holds the type string from the server
                // reply, while the field is the ChatColumns code.
                String fileType = reply.getString("type");
                MessageWrapper wrapper = new MessageWrapper();
                wrapper.setThumbnail(url);
                wrapper.setFileType(fileType);
                // The body carries the local type label, not the server's type.
                wrapper.setBody(type);
                // Only the album path shows a success toast.
                if (isSendAsAlbum()) {
                    chatService.sendAlbumMessage(toUser,wrapper);
                    Toast.makeText(service, ChatStrings.send_success, Toast.LENGTH_SHORT).show();
                } else {
                    chatService.sendFileMessage(toUser,wrapper);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Toast.makeText(service, ChatStrings.send_fail, Toast.LENGTH_SHORT).show();
            }
        } else {
            String type = ChatColumns.getTypeLabel(fileType);
            String status = service.getString(ChatStrings.send_file, type + service.getString(ChatStrings.haserror));
            chatService.updateMessage(messageUri, status, -1);
            Toast.makeText(service, ChatStrings.send_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Read only in result, so it takes effect when set before the task finishes.
     */
    public void setSendAsAlbum(boolean sendAsAlbum) {
        this.sendAsAlbum = sendAsAlbum;
    }

    public boolean isSendAsAlbum() {
        return sendAsAlbum;
    }

    @Override
    protected String doInBackground(String... params) {
        return sendFile(params);

    }

    @Override
    protected void onPostExecute(String result) {
        result(result);
    }
}
