/*
 * Accepts one incoming file-transfer offer on a worker thread, saves the file into the app storage
 * directory, and records the outcome as a chat message. receiveFile fills the fields file, sender
 * and fileId. finishReceive reads those fields on the UI thread after doInBackground returns, so
 * it depends on receiveFile having run first. Progress is polled once a second and only logged. At
 * the end the Smack status becomes a status label and a progress value, and a message row, a
 * FileRecord event on the EventBus and a ConnectionCallback notice are produced.
 */
package com.tordalia.chat.client.file;

import android.app.Service;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.tordalia.chat.ChatStrings;
import com.tordalia.chat.client.data.ChatColumns;
import com.tordalia.chat.client.model.FileRecord;
import com.tordalia.chat.client.recorder.AppLog;
import com.tordalia.chat.client.recorder.AppStorage;
import com.tordalia.chat.client.service.ChatService;
import com.tordalia.chat.client.service.ConnectionCallback;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;

/**
 * Only the first FileTransferRequest passed to execute is used; any others are ignored.
 */
public class FileReceiverTask extends AsyncTask<FileTransferRequest, Integer, FileTransfer.Status> {

	/**
	 * Source of the storage directory, the file-type lookup and string resources.
	 */
	Service service;
	Uri messageUri;
	/**
	 * Written by receiveFile before the transfer starts and read later by finishReceive.
	 */
	File file;

	ConnectionCallback notifier;
	String sender;
	String fileId;
	ChatService chatService;

	public FileReceiverTask(Service serv, ChatService chatService, ConnectionCallback notifier) {
		this.service = serv;
		this.chatService = chatService;
		this.notifier = notifier;
	}

	/**
	 * Returns Status.error if receiving throws XMPPException, otherwise the final status the
	 * transfer reports. An empty requests array throws ArrayIndexOutOfBoundsException.
	 */
	protected FileTransfer.Status receiveFile(FileTransferRequest... requests) {

		FileTransferRequest request = requests[0];

		IncomingFileTransfer incomingTransfer = request.accept();

		// Only the last segment of the offered name is used, so the file stays inside the storage directory
		file = new File(AppStorage.getStorageDir(service), new File(incomingTransfer.getFileName()).getName());

		// Display name resolved from the requestor's address, later used for the message row, the
		// FileRecord and the notifier.
		sender = this.chatService.getUserName(request.getRequestor());
		
		fileId = request.getStreamID();

		try {
			// recieveFile starts the transfer and returns, so completion is awaited by the loop
			// below.
			incomingTransfer.recieveFile(file);

			AppLog.info("FileReceiverTask", "Start receive file.");
			// Polls once a second until the transfer is done, then returns its status. An
			// interruption ends the wait with Status.error.
			while (!incomingTransfer.isDone()) {
				try {
					Thread.sleep(1000);
					// getProgress is a fraction, so 0.42 is published as 42; the cast truncates,
					// so 0.999 gives 99.
					publishProgress((int) (incomingTransfer.getProgress() * 100.0));
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Log.e("FileReceiverTask", "Receiving thread was interrupoted: " + ie.getMessage());
					return FileTransfer.Status.error;
				}
			}
			AppLog.info("FileReceiverTask", "END receive file. -----------------");
			return incomingTransfer.getStatus();

		} catch (XMPPException ex) {
			return FileTransfer.Status.error;
		}
	}

	/**
	 * Runs on the UI thread. complete keeps progress 100; cancelled, error and refused use the
	 * error string with -1; any other status keeps 100 with an empty status text.
	 */
	protected void finishReceive(FileTransfer.Status result) {
		super.onPostExecute(result);

		int fileType = ChatColumns.getFileType(service, file);
		
		String type = ChatColumns.getTypeLabel(fileType);
		String status;
		int maxProgress = 100;
		if (result.equals(FileTransfer.Status.complete)) {
			status = service.getString(ChatStrings.hassucess);
			AppLog.info("FileReceiverTask", "Receive file Completed.");
		} else if (result.equals(FileTransfer.Status.cancelled)) {
			status = service.getString(ChatStrings.haserror);
			AppLog.warn("FileReceiverTask", "Receive file Cancelled.");
			maxProgress = -1;
		} else if (result.equals(FileTransfer.Status.error)) {
			status = service.getString(ChatStrings.haserror);
			AppLog.warn("FileReceiverTask", "Receive file Error.");
			maxProgress = -1;
		} else if (result.equals(FileTransfer.Status.refused)) {
			status = service.getString(ChatStrings.haserror);
			AppLog.warn("FileReceiverTask", "Receive file Refused.");
			maxProgress = -1;
		} else {
			status = "";
		}

		// The type label and status text are joined into the single format argument.
		String fileStatus = service.getString(ChatStrings.reciver_fileing, type + status);
		
		// Stores the sender, the combined status text, the progress value, the absolute local path
		// and the stream ID in a new message row.
		messageUri = chatService.insertMessage(fileType, 0, sender, fileStatus, maxProgress,
				file.getAbsolutePath(), 0, System.currentTimeMillis(), fileId);
		
		// Subscribers get the short status string, not the combined fileStatus text.
		EventBus.getDefault().post(new FileRecord(sender, file, status));
		
		notifier.onFileReceived(sender, type);
	}


	/**
	 * Only logs; the message row is not touched while receiving.
	 */
	protected void reportProgress(Integer... values) {
		super.onProgressUpdate(values);
		Log.i("FileReceiverTask", "Receiving file: " + values[0] + " %");
	}

	@Override
	protected FileTransfer.Status doInBackground(FileTransferRequest... params) {
		return receiveFile(params);
	}

	@Override
	protected void onPostExecute(FileTransfer.Status result) {
		finishReceive(result);
		
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		reportProgress(values);
	}
}
