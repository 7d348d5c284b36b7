/*
 * Carries chat message fields between processes and turns them into Smack messages. Binder
 * transfer writes and reads nine strings in one fixed order. The PacketExtension is not among
 * them, so a wrapper rebuilt from a Parcel has a null extension. toChatMessage maps the fields
 * onto message properties and body, while toGroupMessage sends only the extension.
 */
package com.tordalia.chat.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.packet.OfflineMessageInfo;

/**
 * 封装聊天消息的字段，可通过Parcel在进程间传递，并转换为单聊或群聊消息
 */
public class MessageWrapper implements Parcelable{
	private String body;
	private String sender;
	private String receiver;
	private String fileName;
	private String fileSize;
	private String fileHash;
	private String shareType;
	private String thumbnail;
	private String mimeType;
	private PacketExtension extension;

	public MessageWrapper(){
	}
	public String getBody() {
		return this.body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public void setExtension(PacketExtension extension) {
		this.extension = extension;
	}
	public String getSender() {
		return this.sender;
	}
	public void setThumbnail(String thumbnail){
		this.thumbnail = thumbnail;
	}
	public String getReceiver() {
		return this.receiver;
	}

	/**
	 * @param fileType file extension, converted to an audio/ or image/ MIME type
	 */
	public void setFileType(String fileType){
		this.mimeType = buildMimeType(fileType);
	}
	public String getFileName() {
		return this.fileName;
	}

	/**
	 * The receiver argument addresses the packet; this.receiver travels only as a property, and
	 * only when sender is non-empty.
	 */
	public Message toChatMessage(String receiver){
		Message message=new Message(receiver);
		message.setType(Message.Type.chat);
		if(!TextUtils.isEmpty(sender)){
			setProperty(message, "receiver", this.receiver);
			setProperty(message, "sender", this.sender);
		}
		if(!TextUtils.isEmpty(this.shareType)){
			setProperty(message, "shareType", this.shareType);
			setProperty(message, "fileName", this.fileName);
			setProperty(message, "fileSize", this.fileSize);
			setProperty(message, "fileHash", this.fileHash);
			// This replaces the stored body itself, so the fixed text also shows up in later
			// getBody calls and in writeToParcel.
			body="轨迹分享";
		}
		if(!TextUtils.isEmpty(thumbnail)){
			setProperty(message, "thumbnail", thumbnail);
			// mimeType is set only through setFileType; if that was never called, setProperty
			// skips the null.
			setProperty(message, "mimeType", mimeType);
		}
		message.setBody(body);
		// Every chat message gets an OfflineMessageInfo extension.
		message.addExtension(new OfflineMessageInfo());
		return message;
	}

	public Message toGroupMessage(String receiver){
		Message message=new Message(receiver);
		message.setType(Message.Type.groupchat);
		// Body, sender and file fields are not copied, so the extension is the whole payload;
		// after a Parcel round trip it is null.
		message.addExtension(extension);
		return message;
	}
	/**
	 * The fields stock Smack has no slot for travel as packet properties; a null value is left out.
	 */
	private static void setProperty(Message message, String name, String value){
		if(value!=null){
			message.setProperty(name, value);
		}
	}
	/**
	 * Reads in the same order writeToParcel writes; moving or adding a field on one side without
	 * the other shifts every later value.
	 */
	public MessageWrapper(Parcel source){
		body=source.readString();
		sender=source.readString();
		receiver=source.readString();
		fileName=source.readString();
		fileSize=source.readString();
		fileHash=source.readString();
		shareType=source.readString();
		thumbnail=source.readString();
		mimeType=source.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(body);
		dest.writeString(sender);
		dest.writeString(receiver);
		dest.writeString(fileName);
		dest.writeString(fileSize);
		dest.writeString(fileHash);
		dest.writeString(shareType);
		dest.writeString(thumbnail);
		dest.writeString(mimeType);
	}
	public static final Parcelable.Creator<MessageWrapper>CREATOR=new MessageCreator();
	public String getFileSize() {
		return fileSize;
	}
	public String getFileHash() {
		return fileHash;
	}
	/**
	 * Only amr, wav, wma and mp3, in any case, count as audio; anything else is labelled image.
	 * The case is kept: MP3 gives audio/MP3, png gives image/png, and txt gives image/txt. A null
	 * fileType throws NullPointerException.
	 */
	public String buildMimeType(String fileType){
		StringBuffer buffer = new StringBuffer();
		if(fileType.equalsIgnoreCase("amr") ||fileType.equalsIgnoreCase("wav")||fileType.equalsIgnoreCase("wma")||fileType.equalsIgnoreCase("mp3")){
			buffer.append("audio/");
		}else{
			buffer.append("image/");
		}
		buffer.append(fileType);
		return buffer.toString();
	}
	public String getShareType() {
		return shareType;
	}
}
